/*
 * Reads retCode and errMsg from a root FlatBuffers table located by
 * getRootAsSubscribeRequestTable. It also builds five-slot and two-slot offset tables and returns
 * their offsets, so a caller can embed them in another object or make them the root.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class SubscribeRequestTable extends Table {
  /**
   * Forces little-endian order on the given buffer, then reads the root offset at the buffer's
   * position.
   */
  public static SubscribeRequestTable getRootAsSubscribeRequestTable(ByteBuffer _bb) { SubscribeRequestTable obj = new SubscribeRequestTable(); _bb.order(ByteOrder.LITTLE_ENDIAN); obj.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb); return obj; }

  /**
   * An absent retCode reads as 0, and an absent errMsg reads as null.
   */
  public final int retCode() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public final String errMsg() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }

  public static int createStopAlgoRequest(FlatBufferBuilder builder,
      int requestId,
      int userId,
      int sessionId,
      int algoType,
      int instanceId) {
    // Five slots are written from 4 down to 0, and requestId and userId land in slots 0 and 1.
    builder.startTable(5);
    builder.addOffset(4, instanceId, 0);
    builder.addOffset(3, algoType, 0);
    builder.addOffset(2, sessionId, 0);
    builder.addOffset(1, userId, 0);
    builder.addOffset(0, requestId, 0);
    return builder.endTable();
  }

  public static int createSubscribeRequestTable(FlatBufferBuilder builder,
      int request,
      int string8) {
    // A 0 offset for either argument drops that slot.
    builder.startTable(2);
    builder.addOffset(1, string8, 0);
    builder.addOffset(0, request, 0);
    return builder.endTable();
  }

}
