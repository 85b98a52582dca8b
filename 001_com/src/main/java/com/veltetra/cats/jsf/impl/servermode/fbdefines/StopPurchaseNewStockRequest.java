package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class StopPurchaseNewStockRequest extends com.google.flatbuffers.d {
  /**
   * The root table is found at the current position plus the int stored there. The byte order
   * change persists on the caller's buffer.
   */
  public static StopPurchaseNewStockRequest getRootAsStopPurchaseNewStockRequest(ByteBuffer _bb) { StopPurchaseNewStockRequest obj = new StopPurchaseNewStockRequest(); _bb.order(ByteOrder.LITTLE_ENDIAN); obj.a = _bb.getInt(_bb.position()) + _bb.position(); obj.b = _bb; return obj; }

  public final String retCode() { int o = b(6); return o != 0 ? d(o + a) : null; }
  public final String errMsg() { int o = b(8); return o != 0 ? d(o + a) : null; }

  public static int createStopPurchaseNewStockRequest(com.google.flatbuffers.a builder,
      int string6,
      int string8,
      int field2,
      int field3,
      int field4,
      int field5) {
    // There are six slots, 0 to 5, with the k-th argument after builder going to slot k.
    builder.b(6);
    builder.b(5, field5);
    builder.b(4, field4);
    builder.b(3, field3);
    builder.b(2, field2);
    builder.b(1, string8);
    builder.b(0, string6);
    return builder.b();
  }

  /**
   * Elements are added in reverse so they read back in array order. An empty array makes no
   * element call.
   */
  public static int createInstanceIdsVector(com.google.flatbuffers.a builder, int[] data) { builder.a(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.a(data[i]); return builder.a(); }
  public static int finish(com.google.flatbuffers.a builder,
      int string6,
      int string8) {
    builder.b(2);
    builder.b(1, string8);
    builder.b(0, string6);
    return builder.b();
  }

}
