/*
 * Locates the root table of a little-endian FlatBuffers buffer and reads two strings, slot 1 as
 * the error code and slot 2 as the error message. Either is null when the sender omitted it.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class UpdateAlgoFb extends Table {
    public static UpdateAlgoFb getRootAsUpdateAlgoFb(ByteBuffer _bb) { 
        UpdateAlgoFb obj = new UpdateAlgoFb();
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
