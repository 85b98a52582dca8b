/*
 * Map key made of two strings, compared field by field in equals.
 */
package com.veltetra.cats.jsf.impl.util;

public final class CompositeKey {
    private String first;
    private String second;

    public CompositeKey(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final int hashCode() {
        // Hash of the joined text: equal keys join identically, so their hashes agree; ("a_b","c")
        // and ("a","b_c") also share a hash but stay unequal.
        return (first + "_" + second).hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            CompositeKey ck = (CompositeKey)other;

            if (ck.first.equals(first) &&
                    ck.second.equals(second)) {
                return true;
            } else {
                return false;
            }
        }
    }
}
