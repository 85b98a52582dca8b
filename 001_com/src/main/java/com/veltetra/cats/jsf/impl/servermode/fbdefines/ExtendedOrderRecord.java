package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class ExtendedOrderRecord extends Table {
  public static ExtendedOrderRecord getRootAsExtendedOrderRecord(ByteBuffer _bb) {
    ExtendedOrderRecord obj = new ExtendedOrderRecord();
    _bb.order(ByteOrder.LITTLE_ENDIAN);
    obj.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    return obj;
  }

  /**
   * Reads fields 1 to 3 (offsets 6 to 10). Field 0 has no reader.
   */
  public final String getErrorCode() {
    int offset = __offset(6);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getErrorMsg() {
    int offset = __offset(8);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getAlgoInstanceId() {
    int offset = __offset(10);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public static int createExtendedOrderRecord(FlatBufferBuilder builder,
      int text0,
      int text1,
      int text2,
      int text3,
      int text4,
      int text5,
      int text6,
      int number0,
      int number1,
      int number2,
      int number3,
      int number4,
      int number5,
      int number6) {
    // Fourteen slots at offsets 4 to 30. The texts fill slots 0 to 6 and the numbers slots 7 to
    // 13; for example, number6 is slot 13 at offset 30. Only slots 1 to 3 are read here.
    builder.startTable(14);
    builder.addOffset(13, number6, 0);
    builder.addOffset(12, number5, 0);
    builder.addOffset(11, number4, 0);
    builder.addOffset(10, number3, 0);
    builder.addOffset(9, number2, 0);
    builder.addOffset(8, number1, 0);
    builder.addOffset(7, number0, 0);
    builder.addOffset(6, text6, 0);
    builder.addOffset(5, text5, 0);
    builder.addOffset(4, text4, 0);
    builder.addOffset(3, text3, 0);
    builder.addOffset(2, text2, 0);
    builder.addOffset(1, text1, 0);
    builder.addOffset(0, text0, 0);
    return builder.endTable();
  }
}
