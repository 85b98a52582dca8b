/*
 * Reads a response table holding an integer status in slot 0 and a key string in slot 1 from a
 * little-endian FlatBuffers buffer. A missing status reads as 0, and a missing key as null.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class SafeKeyResponseFb extends Table {
    public static SafeKeyResponseFb getRootAsSafeKeyResponseFb(ByteBuffer _bb) { 
        SafeKeyResponseFb obj = new SafeKeyResponseFb();
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        obj.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb);
        return obj;
    }
    
    public final int getStatus() { 
        int o = __offset(4); 
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }
    
    public final String getKey() { 
        int o = __offset(6); 
        return o != 0 ? __string(o+bb_pos) : null;
    }
}
