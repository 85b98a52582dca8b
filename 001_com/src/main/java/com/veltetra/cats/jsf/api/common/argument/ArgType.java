/*
 * Argument value kinds; toString returns a lower-camel label such as stringList, not the constant
 * name.
 */
package com.veltetra.cats.jsf.api.common.argument;

public enum ArgType {
    INT("int"),
    FLOAT("float"),
    STRING("string"),
    STRINGLIST("stringList");

    private String label;
    ArgType(String label){
        this.label = label;
    }
    public final String toString(){
        return label;
    }
}
