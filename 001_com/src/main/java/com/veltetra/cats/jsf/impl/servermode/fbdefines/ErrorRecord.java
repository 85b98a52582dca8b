/*
 * Reads an error code and message from a little-endian FlatBuffers root table. They are slots 1
 * and 2, at vtable offsets 6 and 8, and each getter returns null when its slot is absent.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class ErrorRecord extends Table {
  public static ErrorRecord getRootAsErrorRecord(ByteBuffer _bb) {
    ErrorRecord obj = new ErrorRecord();
    _bb.order(ByteOrder.LITTLE_ENDIAN);
    obj.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    return obj;
  }

  public final String getErrorCode() {
    int offset = __offset(6);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getErrorMsg() {
    int offset = __offset(8);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }
}
