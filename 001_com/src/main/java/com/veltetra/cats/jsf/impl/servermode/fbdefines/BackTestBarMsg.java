/*
 * Reads and writes a FlatBuffers table holding bar data. The readers pull two ints, two strings
 * and four doubles by vtable slot, and return 0, 0.0 or null when a slot is absent from the
 * buffer. init points a reused instance at a table position in a ByteBuffer. The two static
 * builders write offset-valued slots between startTable and endTable and return the table's offset
 * in the builder.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;

public final class BackTestBarMsg extends Table {
  public final BackTestBarMsg init(int _i, ByteBuffer _bb) { __reset(_i, _bb); return this; }

  /**
   * __offset(4) is slot 0, and each later accessor adds 2 per slot, so closePrice's 18 is slot 7.
   */
  public final int date() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public final int time() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public final String frequency() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public final String symbol() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public final double openPrice() { int o = __offset(12); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }
  public final double highPrice() { int o = __offset(14); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }
  public final double lowPrice() { int o = __offset(16); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }
  public final double closePrice() { int o = __offset(18); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }

  public static int createBackTestBarMsg(FlatBufferBuilder builder,
      int requestId,
      int catsAcct,
      int userToken,
      int algoId) {
    builder.startTable(4);
    builder.addOffset(3, algoId, 0);
    builder.addOffset(2, userToken, 0);
    builder.addOffset(1, catsAcct, 0);
    builder.addOffset(0, requestId, 0);
    return builder.endTable();
  }

  public static int createBackTestBarMsg(FlatBufferBuilder builder,
      int int4,
      int int6) {
    builder.startTable(2);
    builder.addOffset(1, int6, 0);
    builder.addOffset(0, int4, 0);
    return builder.endTable();
  }

}
