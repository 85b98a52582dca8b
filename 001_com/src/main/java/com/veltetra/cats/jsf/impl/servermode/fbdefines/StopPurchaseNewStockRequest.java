/*
 * Reads two strings from a root FlatBuffers table, and offers builders for six-slot and two-slot
 * offset tables plus an offset vector. Everything these builders refer to must be built first,
 * because the builder cannot nest objects.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class StopPurchaseNewStockRequest extends Table {
  public static StopPurchaseNewStockRequest getRootAsStopPurchaseNewStockRequest(ByteBuffer _bb) { StopPurchaseNewStockRequest obj = new StopPurchaseNewStockRequest(); _bb.order(ByteOrder.LITTLE_ENDIAN); obj.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb); return obj; }

  /**
   * retCode here is read as a string, so an absent slot yields null rather than 0.
   */
  public final String retCode() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public final String errMsg() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }

  public static int createStopPurchaseNewStockRequest(FlatBufferBuilder builder,
      int string6,
      int string8,
      int field2,
      int field3,
      int field4,
      int field5) {
    // Slots 0 and 1 take the first two arguments, and an argument of 0 omits its slot.
    builder.startTable(6);
    builder.addOffset(5, field5, 0);
    builder.addOffset(4, field4, 0);
    builder.addOffset(3, field3, 0);
    builder.addOffset(2, field2, 0);
    builder.addOffset(1, string8, 0);
    builder.addOffset(0, string6, 0);
    return builder.endTable();
  }

  /**
   * Offsets are added last to first so that data[0] becomes element 0, and an empty array gives an
   * empty vector.
   */
  public static int createInstanceIdsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static int finish(FlatBufferBuilder builder,
      int request,
      int string8) {
    builder.startTable(2);
    builder.addOffset(1, string8, 0);
    builder.addOffset(0, request, 0);
    return builder.endTable();
  }

}
