package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class CandleList extends Table {
    public static CandleList getRootAsCandleList(ByteBuffer _bb) { 
        CandleList obj = new CandleList();
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        obj.bb_pos = _bb.getInt(_bb.position()) + _bb.position();
        obj.bb = _bb;
        return obj;
    }
    
    public final int getNumber0() { 
        int o = __offset(4); 
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }
    
    /**
     * Fills and returns the caller's obj for element j, or returns null when the vector is absent.
     * j must be within the vector, and nothing here checks it.
     */
    public final CandleRecord getCandle(CandleRecord obj, int j) { 
        int o = __offset(6); 
        return o != 0 ? obj.init(__indirect(__vector(o) + j * 4), bb) : null; 
    }
}
