package com.veltetra.cats.jsf.impl.util;

/**
 * Thirteen string fields, each starting as "" so a getter returns "" until it is set. Setters
 * store any value, including null, without checks.
 */
public final class RecordHolder {
    private String field1 = "";
    private String field2 = "";
    private String field3 = "";
    private String field4 = "";
    private String field5 = "";
    private String field6 = "";
    private String field7 = "";
    private String field8 = "";
    private String field9 = "";
    private String field10 = "";
    private String field11 = "";
    private String field12 = "";
    private String field13 = "";

    public final String getField1() {
        return field1;
    }

    public final void setField1(String field1) {
        this.field1 = field1;
    }

    public final String getField2() {
        return field2;
    }

    public final void setField2(String field2) {
        this.field2 = field2;
    }

    public final String getField4() {
        return field4;
    }

    public final void setField4(String field4) {
        this.field4 = field4;
    }

    public final String getField6() {
        return field6;
    }

    public final void setField6(String field6) {
        this.field6 = field6;
    }

    public final String getField9() {
        return field9;
    }

    public final void setField9(String field9) {
        this.field9 = field9;
    }

    public final String getField10() {
        return field10;
    }

    public final void setField10(String field10) {
        this.field10 = field10;
    }

    public final String getField3() {
        return field3;
    }

    public final void setField3(String field3) {
        this.field3 = field3;
    }

    public final String getField11() {
        return field11;
    }

    public final void setField11(String field11) {
        this.field11 = field11;
    }

    public final String getField12() {
        return field12;
    }

    public final void setField12(String field12) {
        this.field12 = field12;
    }

    public final String getField5() {
        return field5;
    }

    public final void setField5(String field5) {
        this.field5 = field5;
    }

    public final String getField7() {
        return field7;
    }

    public final void setField7(String field7) {
        this.field7 = field7;
    }

    public final String getField8() {
        return field8;
    }

    public final void setField8(String field8) {
        this.field8 = field8;
    }

    public final String getField13() {
        return field13;
    }

    public final void setField13(String field13) {
        this.field13 = field13;
    }
}
