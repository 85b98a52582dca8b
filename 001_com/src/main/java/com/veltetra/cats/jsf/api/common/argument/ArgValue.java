/*
 * Named argument holding one value in the field that matches its kind. The constructor overload
 * picked by the value's Java type fills only that field and leaves the others at 0, 0.0f or null,
 * so readers choose the getter from getArgType. argType is stored as passed and not compared with
 * the value: new ArgValue("n", ArgType.STRING, 5) keeps intValue 5 while getStringValue returns
 * null.
 */
package com.veltetra.cats.jsf.api.common.argument;

public class ArgValue {
    private String name;
    private ArgType argType;
    private int intValue;
    private float floatValue;
    private String stringValue;
    private String[] stringListValue;

    /**
     * Leaves every field at its default; name, kind and value can then be set only through the
     * protected setters.
     */
    public ArgValue() {
    }

    public ArgValue(String name, ArgType argType, int intValue) {
        this.name = name;
        this.argType = argType;
        setIntValue(intValue);
    }

    public ArgValue(String name, ArgType argType, float floatValue) {
        this.name = name;
        this.argType = argType;
        setFloatValue(floatValue);
    }

    public ArgValue(String name, ArgType argType, String stringValue) {
        this.name = name;
        this.argType = argType;
        setStringValue(stringValue);
    }

    public ArgValue(String name, ArgType argType, String[] stringListValue) {
        this.name = name;
        this.argType = argType;
        setStringListValue(stringListValue);
    }


    public String getName() {
        return name;
    }

    protected final void setName(String name) {
        this.name = name;
    }

    public ArgType getArgType() {
        return argType;
    }

    protected final void setArgType(ArgType argType) { this.argType = argType; }

    public  int getIntValue() {
        return intValue;
    }

    protected void setIntValue( int intValue) {
        this.intValue = intValue;
    }

    public float getFloatValue() {
        return floatValue;
    }

    protected void setFloatValue( float floatValue) {
        this.floatValue = floatValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    protected void setStringValue( String stringValue) {
        this.stringValue = stringValue;
    }

    public String[] getStringListValue() {
        return stringListValue;
    }

    /**
     * Stores the caller's array itself, so later changes to its elements show through
     * getStringListValue.
     */
    protected void setStringListValue( String[] stringListValue) {
        this.stringListValue = stringListValue;
    }
}
