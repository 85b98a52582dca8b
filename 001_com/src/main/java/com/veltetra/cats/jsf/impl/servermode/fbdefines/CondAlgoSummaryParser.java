package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class CondAlgoSummaryParser extends com.google.flatbuffers.d {
  /**
   * This sets the caller's buffer to little-endian. With position 8 holding 20, the table starts
   * at 28.
   */
  public static CondAlgoSummaryParser parse(ByteBuffer _bb) { CondAlgoSummaryParser obj = new CondAlgoSummaryParser(); _bb.order(ByteOrder.LITTLE_ENDIAN); obj.a = _bb.getInt(_bb.position()) + _bb.position(); obj.b = _bb; return obj; }

  /**
   * An absent field reads as 0, which a real zero looks identical to.
   */
  public final int total() { int o = b(4); return o != 0 ? b.getInt(o + a) : 0; }
  public final int triggeredByMD() { int o = b(6); return o != 0 ? b.getInt(o + a) : 0; }
  public final int triggeredByTime() { int o = b(8); return o != 0 ? b.getInt(o + a) : 0; }
  public final int expired() { int o = b(10); return o != 0 ? b.getInt(o + a) : 0; }
  public final int stoppedByExternalCommand() { int o = b(12); return o != 0 ? b.getInt(o + a) : 0; }

  public static int createSubscribeAlgoInstanceUpdateRequest(com.google.flatbuffers.a builder,
      int int4,
      int int6,
      int int8,
      int int10) {
    // Four slots are written from 3 down to 0, and the k-th argument after builder goes to slot k.
    builder.b(4);
    builder.b(3, int10);
    builder.b(2, int8);
    builder.b(1, int6);
    builder.b(0, int4);
    return builder.b();
  }

  public static int finish(com.google.flatbuffers.a builder,
      int int4,
      int int6) {
    builder.b(2);
    builder.b(1, int6);
    builder.b(0, int4);
    return builder.b();
  }

}
