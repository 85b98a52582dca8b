/*
 * toString returns the lowercase label, e.g. CLIENT prints "client", as seen in subLocal's
 * warning.
 */
package com.veltetra.cats.jsf.impl.util;

public enum RunMode {
    CLIENT("client"),
    SERVER("server");

    private String label;

    private RunMode(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return label;
    }
}
