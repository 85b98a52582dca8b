/*
 * Two reserved argument names; toString gives startTime or endTime rather than the constant name.
 */
package com.veltetra.cats.jsf.api.common.argument;

public enum SpecialArgument {
    START_TIME("startTime"),
    END_TIME("endTime");

    private String label;
    SpecialArgument(String label){
        this.label = label;
    }
    public final String toString(){
        return label;
    }
}
