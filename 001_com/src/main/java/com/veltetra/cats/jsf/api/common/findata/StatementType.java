/*
 * Statement kinds whose getName returns a stored label: S000000000 has a Chinese text label, and
 * each other constant's label is its own name without the leading S.
 */
package com.veltetra.cats.jsf.api.common.findata;

public enum StatementType {
    S000000000("合并报表"),
    S408001000("408001000"),
    S408004000("408004000"),
    S408005000("408005000"),
    S408050000("408050000"),
    S408006000("408006000"),
    S408009000("408009000"),
    S408010000("408010000"),
    S408060000("408060000");

    private String name;

    StatementType(String name){
        this.name = name;
    }

    public final String getName(){
        return name;
    }
}
