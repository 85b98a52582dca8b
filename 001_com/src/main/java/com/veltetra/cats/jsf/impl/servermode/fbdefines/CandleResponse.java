/*
 * Reads a candle reply: the root getter finds the table, candlesLength bounds the loop, and
 * candles refills one Candle for each index.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class CandleResponse extends Table {
    public static CandleResponse getRootAsCandleResponse(ByteBuffer _bb) { 
        CandleResponse obj = new CandleResponse();
        // Changes the caller's buffer to little-endian, and the change persists after return.
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        // The int at the position is the root offset, so a position of 0 holding 12 puts the table
        // at byte 12.
        obj.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb);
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
    public final Candle candles(Candle obj, int j) { 
        int o = __offset(6); 
        return o != 0 ? obj.init(__indirect(__vector(o) + j * 4), bb) : null; 
    }

    public final int candlesLength() {
        int o = __offset(6);
        return o != 0 ? __vector_len(o) : 0;
    }
}
