/*
 * Reads a trade login reply from a FlatBuffers buffer and exposes the session id, error code and
 * error message as strings that are null when absent.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class TradeLoginResponse extends Table {
    public static TradeLoginResponse getRootAsTradeLoginResponse(ByteBuffer _bb) { 
        TradeLoginResponse obj = new TradeLoginResponse();
        // Switches the caller's buffer to little-endian before any int is read.
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        // The first int at the buffer position is the root table offset, counted from that
        // position.
        obj.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb);
        return obj;
    }
    
    /**
     * Offsets 14, 16 and 18 are slots 5, 6 and 7 (4 + 2 × slot). Slots 0 to 4 have no accessor
     * here.
     */
    public final String getSessionId() { 
        int o = __offset(14); 
        return o != 0 ? __string(o+bb_pos) : null;
    }
    
    public final String getErrorCode() { 
        int o = __offset(16); 
        return o != 0 ? __string(o+bb_pos) : null;
    }
    
    public final String getErrorMsg() { 
        int o = __offset(18); 
        return o != 0 ? __string(o+bb_pos) : null;
    }
}
