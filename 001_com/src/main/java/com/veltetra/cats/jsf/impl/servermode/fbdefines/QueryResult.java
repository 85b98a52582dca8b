/*
 * Reads a query result table made of an error message, a vector of column-name strings and a
 * vector of row tables. rows binds a caller-supplied QueryRow to each element, and each row in
 * turn binds QueryCell objects.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class QueryResult extends Table {
    public static QueryResult getRootAsQueryResult(ByteBuffer _bb) { 
        QueryResult obj = new QueryResult();
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        obj.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb);
        return obj;
    }
    
    public final String errorMessage() { 
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }
    public final String columnNames(int j) { 
        int o = __offset(6); 
        // For column j the string's offset lies at __vector(o) + 4j, and with no column vector the
        // result is null.
        return o != 0 ? __string(__vector(o) + j * 4) : null; 
    }
    public final int columnNamesLength() { 
        int o = __offset(6); 
        return o != 0 ? __vector_len(o) : 0; 
    }
    public final QueryRow rows(QueryRow obj, int j) { 
        int o = __offset(8); 
        return o != 0 ? obj.init(__indirect(__vector(o) + j * 4), bb) : null; 
    }
    public final int rowsLength() { 
        int o = __offset(8); 
        return o != 0 ? __vector_len(o) : 0;
    }
}
