/*
 * Reads five int counters from a root FlatBuffers table after parse locates it, and each counter
 * is 0 when absent. The two static builders create offset-only tables for the writing side.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class CondAlgoSummaryParser extends Table {
  /**
   * parse forces little-endian order on the passed buffer and finds the table at the buffer
   * position plus the int stored there.
   */
  public static CondAlgoSummaryParser parse(ByteBuffer _bb) { CondAlgoSummaryParser obj = new CondAlgoSummaryParser(); _bb.order(ByteOrder.LITTLE_ENDIAN); obj.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb); return obj; }

  public final int total() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public final int triggeredByMD() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public final int triggeredByTime() { int o = __offset(8); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public final int expired() { int o = __offset(10); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public final int stoppedByExternalCommand() { int o = __offset(12); return o != 0 ? bb.getInt(o + bb_pos) : 0; }

  public static int createSubscribeAlgoInstanceUpdateRequest(FlatBufferBuilder builder,
      int requestId,
      int userId,
      int sessionId,
      int algoType) {
    // Each argument is an offset made before this call, and passing 0 leaves that slot out.
    builder.startTable(4);
    builder.addOffset(3, algoType, 0);
    builder.addOffset(2, sessionId, 0);
    builder.addOffset(1, userId, 0);
    builder.addOffset(0, requestId, 0);
    return builder.endTable();
  }

  public static int finish(FlatBufferBuilder builder,
      int int4,
      int int6) {
    builder.startTable(2);
    builder.addOffset(1, int6, 0);
    builder.addOffset(0, int4, 0);
    return builder.endTable();
  }

}
