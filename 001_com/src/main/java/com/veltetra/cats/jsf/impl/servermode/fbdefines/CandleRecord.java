package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

public final class CandleRecord extends Table {
    /**
     * Repoints this wrapper at another table in the buffer and returns it, so one instance can be
     * reused across vector elements without allocating.
     */
    public final CandleRecord init(int _i, ByteBuffer _bb) {
        bb_pos = _i; bb = _bb; return this;
    }
    
    public final int getNumber0() { 
        int o = __offset(4); 
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }
    public final int getNumber1() { 
        int o = __offset(6); 
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }
    public final float getFloat0() { 
        int o = __offset(8); 
        return o != 0 ? bb.getFloat(o + bb_pos) : 0;
    }
    public final float getFloat1() { 
        int o = __offset(10); 
        return o != 0 ? bb.getFloat(o + bb_pos) : 0;
    }
    public final float getFloat2() { 
        int o = __offset(12); 
        return o != 0 ? bb.getFloat(o + bb_pos) : 0;
    }
    public final float getFloat3() { 
        int o = __offset(14); 
        return o != 0 ? bb.getFloat(o + bb_pos) : 0;
    }
    public final float getFloat4() { 
        int o = __offset(16); 
        return o != 0 ? bb.getFloat(o + bb_pos) : 0;
    }
    public final float getFloat5() { 
        int o = __offset(18); 
        return o != 0 ? bb.getFloat(o + bb_pos) : 0;
    }
    /**
     * Offsets 20 and 22 (slots 8 and 9) hold eight-byte longs. The buffer must still be
     * little-endian when they are read, because init does not set the order.
     */
    public final long getLong0() { 
        int o = __offset(20); 
        return o != 0 ? bb.getLong(o + bb_pos) : 0;
    }
    public final long getLong1() { 
        int o = __offset(22); 
        return o != 0 ? bb.getLong(o + bb_pos) : 0;
    }
    public final int getNumber2() { 
        int o = __offset(24); 
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }
    public final float getFloat6() { 
        int o = __offset(26); 
        return o != 0 ? bb.getFloat(o + bb_pos) : 0;
    }
    public final float getFloat7() { 
        int o = __offset(28); 
        return o != 0 ? bb.getFloat(o + bb_pos) : 0;
    }
}
