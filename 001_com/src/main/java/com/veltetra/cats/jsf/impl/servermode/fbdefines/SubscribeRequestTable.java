package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class SubscribeRequestTable extends com.google.flatbuffers.d {
  /**
   * This reorders the passed buffer to little-endian. The stored int is added to the current
   * position, so a nonzero position is respected.
   */
  public static SubscribeRequestTable getRootAsSubscribeRequestTable(ByteBuffer _bb) { SubscribeRequestTable obj = new SubscribeRequestTable(); _bb.order(ByteOrder.LITTLE_ENDIAN); obj.a = _bb.getInt(_bb.position()) + _bb.position(); obj.b = _bb; return obj; }

  public final int retCode() { int o = b(6); return o != 0 ? b.getInt(o + a) : 0; }
  public final String errMsg() { int o = b(8); return o != 0 ? d(o + a) : null; }

  public static int createStopAlgoRequest(com.google.flatbuffers.a builder,
      int int6,
      int string8,
      int field2,
      int field3,
      int field4) {
    // Five slots are written from 4 down to 0, and int6 and string8 land in slots 0 and 1.
    builder.b(5);
    builder.b(4, field4);
    builder.b(3, field3);
    builder.b(2, field2);
    builder.b(1, string8);
    builder.b(0, int6);
    return builder.b();
  }

  public static int createSubscribeRequestTable(com.google.flatbuffers.a builder,
      int int6,
      int string8) {
    builder.b(2);
    builder.b(1, string8);
    builder.b(0, int6);
    return builder.b();
  }

}
