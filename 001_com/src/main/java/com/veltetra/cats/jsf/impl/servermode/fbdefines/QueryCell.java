/*
 * Wraps one table whose slot 0 holds a string value; init rebinds the object so QueryRow.cells can
 * reuse it.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

public final class QueryCell extends Table {
    public final QueryCell init(int _i, ByteBuffer _bb) {
        __reset(_i, _bb); return this;
    }
    
    public final String value() { 
        int o = __offset(4); 
        return o != 0 ? __string(o+bb_pos) : null;
    }
}
