/*
 * Maps a position record in a FlatBuffers buffer to typed getters for date, time, account strings,
 * symbol, a long quantity and three doubles, each with a default when its slot is absent. init
 * rebinds the instance to another table so that a vector reader can reuse it. The two static
 * builders only add offset slots between startTable and endTable, and each returns the new table's
 * offset.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;

public final class BackTestPositionMsg extends Table {
  public final BackTestPositionMsg init(int _i, ByteBuffer _bb) { __reset(_i, _bb); return this; }

  public final int date() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public final int time() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public final String acctType() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public final String acct() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public final String symbol() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * qty is a long at __offset(14), which is slot 5; marketValue begins the doubles at slot 6.
   */
  public final long qty() { int o = __offset(14); return o != 0 ? bb.getLong(o + bb_pos) : 0; }
  public final double marketValue() { int o = __offset(16); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }
  public final double barClosePrice() { int o = __offset(18); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }
  public final double costPrice() { int o = __offset(20); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }

  public static int createBackTestPositionMsg(FlatBufferBuilder builder,
      int requestId,
      int catsAcct,
      int password,
      int clientIp,
      int ip,
      int mac,
      int hdSerial,
      int clientSecret,
      int field8,
      int field9,
      int text10) {
    builder.startTable(11);
    builder.addOffset(10, text10, 0);
    builder.addOffset(9, field9, 0);
    builder.addOffset(8, field8, 0);
    builder.addOffset(7, clientSecret, 0);
    builder.addOffset(6, hdSerial, 0);
    builder.addOffset(5, mac, 0);
    builder.addOffset(4, ip, 0);
    builder.addOffset(3, clientIp, 0);
    builder.addOffset(2, password, 0);
    builder.addOffset(1, catsAcct, 0);
    builder.addOffset(0, requestId, 0);
    return builder.endTable();
  }

  /**
   * Despite its name, this builds a two-slot table and returns its offset. It writes no root
   * offset, which the getRootAs readers expect at the buffer's position.
   */
  public static int finish(FlatBufferBuilder builder,
      int int4,
      int int6) {
    builder.startTable(2);
    builder.addOffset(1, int6, 0);
    builder.addOffset(0, int4, 0);
    return builder.endTable();
  }

}
