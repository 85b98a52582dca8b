/*
 * Reads an error code and message from a FlatBuffers root table, and builds a six-slot table of
 * string offsets.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class LoginRecord extends Table {
  public static LoginRecord getRootAsLoginRecord(ByteBuffer _bb) {
    LoginRecord obj = new LoginRecord();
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

  /**
   * Writes slots 0 to 5 at offsets 4 to 14. The getters read offsets 6 and 8, so on a table built
   * here they return the strings passed as text1 and text2. Create those strings before this call,
   * since startTable forbids nesting, and note that a 0 offset is omitted.
   */
  public static int createUpdateAlgoInstanceRequest(FlatBufferBuilder builder,
      int text0,
      int text1,
      int text2,
      int text3,
      int text4,
      int text5) {
    builder.startTable(6);
    builder.addOffset(5, text5, 0);
    builder.addOffset(4, text4, 0);
    builder.addOffset(3, text3, 0);
    builder.addOffset(2, text2, 0);
    builder.addOffset(1, text1, 0);
    builder.addOffset(0, text0, 0);
    return builder.endTable();
  }
}
