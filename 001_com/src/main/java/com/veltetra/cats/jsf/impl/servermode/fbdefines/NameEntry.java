/*
 * Reads a FlatBuffers table whose error code and message sit at vtable offsets 6 and 8, which are
 * fields 1 and 2. Field 0, at offset 4, is never read.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class NameEntry extends Table {
    public static NameEntry getRootAsNameEntry(ByteBuffer _bb) {
        NameEntry obj = new NameEntry();
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer byteBuffer = _bb;
        int bufferStart = _bb.getInt(_bb.position()) + _bb.position();
        NameEntry result = obj;
        obj.__reset(bufferStart, byteBuffer);
        return result;
    }

    public final String getErrorCode() {
        int o = __offset(6);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String getErrorMsg() {
        int o = __offset(8);
        return o != 0 ? __string(o + bb_pos) : null;
    }
}
