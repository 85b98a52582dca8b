/*
 * Reads one sub-account entry's type and account strings in place; each getter returns null when
 * its field is absent.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

public final class SubAccountRecord extends Table {
    /**
     * Unlike the other init methods, this one returns void, so it cannot be chained into a getter
     * call.
     */
    public final void init(int _i, ByteBuffer _bb) {
        // Sets the table position; the caller then reads through the same instance.
        __reset(_i, _bb);
    }
    
    public final String getAccountType() { 
        int o = __offset(4); 
        return o != 0 ? __string(o+bb_pos) : null;
    }
    
    public final String getAccount() { 
        int o = __offset(6); 
        return o != 0 ? __string(o+bb_pos) : null;
    }
}
