/*
 * Reads a FlatBuffers table that holds two optional strings, an error code and a message.
 * getRootAsLabelEntry locates the table, and each getter returns null when its field is absent.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class LabelEntry extends Table {
    public static LabelEntry getRootAsLabelEntry(ByteBuffer _bb) {
        LabelEntry obj = new LabelEntry();
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer byteBuffer = _bb;
        int bufferStart = _bb.getInt(_bb.position()) + _bb.position();
        LabelEntry result = obj;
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
