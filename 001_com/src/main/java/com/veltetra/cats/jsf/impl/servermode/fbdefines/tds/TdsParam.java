/*
 * Reads a key and a value string from one FlatBuffers table. Key sits in vtable slot 4 and value
 * in slot 6, each read fresh from the buffer on every call and null when the field is absent.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines.tds;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;

public final class TdsParam extends Table {
    /**
     * Has no root accessor; TdsAlgoInstance.params positions it on a vector element through this
     * method.
     */
    public final void wrap(int _i, ByteBuffer _bb) {
        __reset(_i, _bb);
    }

    public final String key() {
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String value() {
        int o = __offset(6);
        return o != 0 ? __string(o + bb_pos) : null;
    }
}
