/*
 * Gives typed reads of a FlatBuffers table holding date, time, two strings and a balance. Four
 * static builders each open a table, fill its slots and return the offset that endTable hands
 * back. Any string or vector offset passed in must already be built, because the builder cannot
 * create one while a table is open.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;

public final class BackTestFundMsg extends Table {
  public final BackTestFundMsg init(int _i, ByteBuffer _bb) { __reset(_i, _bb); return this; }

  public final int date() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public final int time() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public final String acctType() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public final String acct() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public final double balance() { int o = __offset(12); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }

  public static int createBackTestFundMsg(FlatBufferBuilder builder,
      int requestId,
      int catsAcct,
      int userToken,
      int algoId) {
    // An addOffset whose value is 0 matches the default and is left out, so a reader of that slot
    // finds it absent.
    builder.startTable(4);
    builder.addOffset(3, algoId, 0);
    builder.addOffset(2, userToken, 0);
    builder.addOffset(1, catsAcct, 0);
    builder.addOffset(0, requestId, 0);
    return builder.endTable();
  }

  public static int createBackTestFundMsg(FlatBufferBuilder builder,
      int request,
      int requestId,
      int text) {
    builder.startTable(3);
    builder.addOffset(2, text, 0);
    builder.addOffset(1, requestId, 0);
    builder.addOffset(0, request, 0);
    return builder.endTable();
  }

  public static int createCandleRequest(FlatBufferBuilder builder,
      int symbol,
      int beginDate,
      int endDate,
      int period) {
    builder.startTable(6);
    builder.addInt(5, period, 0);
    // Writing 0 against a default of 0 leaves slots 3 and 4 out unless the builder forces
    // defaults, so reads of them yield 0 either way.
    builder.addInt(4, 0, 0);
    builder.addInt(3, 0, 0);
    builder.addInt(2, endDate, 0);
    builder.addInt(1, beginDate, 0);
    builder.addOffset(0, symbol, 0);
    return builder.endTable();
  }

  public static int create(FlatBufferBuilder builder,
      int int4,
      int int6,
      int double16,
      int double8,
      int double10) {
    builder.startTable(5);
    // Slots 3 and 4 are stored inline as ints, while slots 0 to 2 are offsets to objects built
    // earlier.
    builder.addInt(4, double10, 0);
    builder.addInt(3, double8, 0);
    builder.addOffset(2, double16, 0);
    builder.addOffset(1, int6, 0);
    builder.addOffset(0, int4, 0);
    return builder.endTable();
  }

}
