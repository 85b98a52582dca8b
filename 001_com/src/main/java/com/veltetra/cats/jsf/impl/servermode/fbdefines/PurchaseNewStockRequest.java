package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PurchaseNewStockRequest extends com.google.flatbuffers.d {
  /**
   * The caller's buffer is left little-endian. The root offset is read at the buffer's current
   * position, not at index 0.
   */
  public static PurchaseNewStockRequest getRootAsPurchaseNewStockRequest(ByteBuffer _bb) { PurchaseNewStockRequest obj = new PurchaseNewStockRequest(); _bb.order(ByteOrder.LITTLE_ENDIAN); obj.a = _bb.getInt(_bb.position()) + _bb.position(); obj.b = _bb; return obj; }

  public final String algoId() { int o = b(6); return o != 0 ? d(o + a) : null; }
  public final String algoInstanceId() { int o = b(8); return o != 0 ? d(o + a) : null; }
  public final int retCode() { int o = b(10); return o != 0 ? b.getInt(o + a) : 0; }
  public final String errMsg() { int o = b(12); return o != 0 ? d(o + a) : null; }

  public static int createPurchaseNewStockRequest(com.google.flatbuffers.a builder,
      int string6,
      int string8,
      int int10,
      int string12,
      int field4,
      int field5,
      int field6,
      int string) {
    // There are eight slots, 0 to 7, and the k-th argument after builder goes to slot k.
    builder.b(8);
    builder.b(7, string);
    builder.b(6, field6);
    builder.b(5, field5);
    builder.b(4, field4);
    builder.b(3, string12);
    builder.b(2, int10);
    builder.b(1, string8);
    builder.b(0, string6);
    return builder.b();
  }

  /**
   * An empty array skips the loop, and a null array throws NullPointerException on data.length.
   */
  public static int createItemsVector(com.google.flatbuffers.a builder, int[] data) { builder.a(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.a(data[i]); return builder.a(); }
  public static int createPurchaseNewStockRequest(com.google.flatbuffers.a builder,
      int string6,
      int string8) {
    builder.b(2);
    builder.b(1, string8);
    builder.b(0, string6);
    return builder.b();
  }

}
