/*
 * Wraps a row table whose slot 0 is a vector of cell tables; cells rebinds the caller's QueryCell
 * to element j, or returns null without that vector.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

public final class QueryRow extends Table {
    public final QueryRow init(int _i, ByteBuffer _bb) {
        __reset(_i, _bb); return this;
    }
    public final QueryCell cells(QueryCell obj, int j) { 
        int o = __offset(4); 
        return o != 0 ? obj.init(__indirect(__vector(o) + j * 4), bb) : null; 
    }
}
