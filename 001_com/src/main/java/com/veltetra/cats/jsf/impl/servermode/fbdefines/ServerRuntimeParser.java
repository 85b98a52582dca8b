/*
 * parse locates the root table of a little-endian FlatBuffers buffer, and runtime returns the
 * integer in its slot 0, or 0 when that field was not written.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ServerRuntimeParser extends Table {
    public static ServerRuntimeParser parse(ByteBuffer _bb) { 
        ServerRuntimeParser obj = new ServerRuntimeParser();
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        obj.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb);
        return obj;
    }
    
    public final int runtime() { 
        int o = __offset(4); 
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }
}
