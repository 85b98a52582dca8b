/*
 * Reads a response table from a little-endian FlatBuffers buffer and exposes the strings in slots
 * 1 and 2, at vtable offsets 6 and 8, as an error code and an error message. Each returns null
 * when absent.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class UnsubAlgoInstanceFb extends Table {
    public static UnsubAlgoInstanceFb getRootAsUnsubAlgoInstanceFb(ByteBuffer _bb) { 
        UnsubAlgoInstanceFb obj = new UnsubAlgoInstanceFb();
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        obj.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb);
        return obj;
    }
    
    public final String getErrorCode() { 
        int o = __offset(6); 
        return o != 0 ? __string(o+bb_pos) : null;
    }
    
    public final String getErrorMsg() { 
        int o = __offset(8); 
        return o != 0 ? __string(o+bb_pos) : null;
    }
}
