/*
 * Reads three optional strings from a FlatBuffers table in a little-endian buffer, and builds a
 * five-slot table of string offsets. getRootAsAckRecord binds the reader to the root table, and
 * each getter then looks up its own vtable slot.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class AckRecord extends Table {
  /**
   * Reads the 4-byte root offset at the buffer's current position and adds that position: an
   * offset of 20 at position 8 puts the table at 28. The byte-order change stays on the caller's
   * buffer.
   */
  public static AckRecord getRootAsAckRecord(ByteBuffer _bb) {
    AckRecord obj = new AckRecord();
    _bb.order(ByteOrder.LITTLE_ENDIAN);
    obj.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    return obj;
  }

  public final String getSessionId() {
    int offset = __offset(14);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getErrorCode() {
    int offset = __offset(16);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getErrorMsg() {
    int offset = __offset(18);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public static int createAckRecord(FlatBufferBuilder builder,
      int text0,
      int text1,
      int text2,
      int text3,
      int text4) {
    // Slots 0 to 4 sit at vtable offsets 4 to 12. The getters read offsets 14 to 18 (slots 5 to
    // 7), so on a table built here they return null. A 0 offset equals the default and is left
    // out.
    builder.startTable(5);
    builder.addOffset(4, text4, 0);
    builder.addOffset(3, text3, 0);
    builder.addOffset(2, text2, 0);
    builder.addOffset(1, text1, 0);
    builder.addOffset(0, text0, 0);
    return builder.endTable();
  }
}
