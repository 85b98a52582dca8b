/*
 * Reads one candle record in place from a FlatBuffers buffer. Each getter looks up its vtable slot
 * and returns the stored value, or 0 when the field is absent, so a missing field and a real zero
 * read the same.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * Instances are views with no fields of their own; CandleResponse.candles repoints one of them
 * through init for each vector element.
 */
public final class Candle extends Table {
    /**
     * Repoints this wrapper at another table in the buffer and returns it, so one instance can be
     * reused across vector elements without allocating.
     */
    public final Candle init(int _i, ByteBuffer _bb) {
        __reset(_i, _bb); return this;
    }
    
    public final int date() { 
        // Slot 4 is field 0 and each later field adds 2, so close at offset 14 is field 5.
        int o = __offset(4); 
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }
    public final int time() { 
        int o = __offset(6); 
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }
    public final float open() { 
        // Prices are four-byte floats, so they carry only about seven significant digits.
        int o = __offset(8); 
        return o != 0 ? bb.getFloat(o + bb_pos) : 0;
    }
    public final float high() { 
        int o = __offset(10); 
        return o != 0 ? bb.getFloat(o + bb_pos) : 0;
    }
    public final float low() { 
        int o = __offset(12); 
        return o != 0 ? bb.getFloat(o + bb_pos) : 0;
    }
    public final float close() { 
        int o = __offset(14); 
        return o != 0 ? bb.getFloat(o + bb_pos) : 0;
    }
    public final float preClose() { 
        int o = __offset(16); 
        return o != 0 ? bb.getFloat(o + bb_pos) : 0;
    }
    public final float settle() { 
        int o = __offset(18); 
        return o != 0 ? bb.getFloat(o + bb_pos) : 0;
    }
    /**
     * Offsets 20 and 22 (slots 8 and 9) hold eight-byte longs. The buffer must still be
     * little-endian when they are read, because init does not set the order.
     */
    public final long volume() { 
        int o = __offset(20); 
        return o != 0 ? bb.getLong(o + bb_pos) : 0;
    }
    public final long amount() { 
        int o = __offset(22); 
        return o != 0 ? bb.getLong(o + bb_pos) : 0;
    }
    public final int openInterest() { 
        // openInterest is a four-byte int, narrower than the long volume and amount fields.
        int o = __offset(24); 
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }
    public final float upperLimit() { 
        int o = __offset(26); 
        return o != 0 ? bb.getFloat(o + bb_pos) : 0;
    }
    public final float lowerLimit() { 
        int o = __offset(28); 
        return o != 0 ? bb.getFloat(o + bb_pos) : 0;
    }
}
