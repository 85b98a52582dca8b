/*
 * Reads a response table from a little-endian FlatBuffers buffer, with a request id, an integer
 * return code, an error message and a result string in slots 0 to 3. Missing strings read as null.
 * A missing retCode reads as 0, which callers cannot tell apart from a stored 0.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class DlpRespMsg extends Table {
    public static DlpRespMsg getRootAsDlpRespMsg(ByteBuffer _bb) { 
        DlpRespMsg obj = new DlpRespMsg();
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        obj.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb);
        return obj;
    }
    
    public final String reqId() { 
        int o = __offset(4); 
        return o != 0 ? __string(o+bb_pos) : null;
    }
    
    public final int retCode() { 
        int o = __offset(6); 
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }
    
    public final String errMsg() { 
        int o = __offset(8); 
        return o != 0 ? __string(o+bb_pos) : null;
    }
    
    public final String result() { 
        int o = __offset(10); 
        return o != 0 ? __string(o+bb_pos) : null;
    }
}
