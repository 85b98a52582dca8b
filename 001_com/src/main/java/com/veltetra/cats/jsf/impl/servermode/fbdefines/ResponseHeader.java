/*
 * Reads a response header from a little-endian FlatBuffers buffer, with an integer error code in
 * slot 0 and an error message in slot 1. An absent code reads as 0 and an absent message as null.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ResponseHeader extends Table {
    public static ResponseHeader getRootAsResponseHeader(ByteBuffer _bb) { 
        ResponseHeader obj = new ResponseHeader();
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        obj.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb);
        return obj;
    }
    
    public final int errorCode() { 
        int o = __offset(4); 
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }
    
    public final String errorMsg() { 
        int o = __offset(6); 
        return o != 0 ? __string(o+bb_pos) : null;
    }
}
