/*
 * Three stages; toString gives the lower-case labels start, running and all instead of the
 * constant names.
 */
package com.veltetra.cats.jsf.api.common.argument;

public enum ModifyStage {
    START("start"),
    RUNNING("running"),
    ALL("all");
    private String label;
    ModifyStage(String label){
        this.label = label;
    }
    public final String toString(){
        return label;
    }
}
