/*
 * Reads algoId, algoInstanceId, retCode and errMsg from a root FlatBuffers table. It also offers
 * builders for an eight-slot table whose last slot takes an item vector made by createItemsVector.
 * Strings and the vector must exist in the builder before a create method starts its table.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PurchaseNewStockRequest extends Table {
  public static PurchaseNewStockRequest getRootAsPurchaseNewStockRequest(ByteBuffer _bb) { PurchaseNewStockRequest obj = new PurchaseNewStockRequest(); _bb.order(ByteOrder.LITTLE_ENDIAN); obj.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb); return obj; }

  /**
   * Reads start at vtable offset 6, which is slot 1; slot 0 has no accessor here.
   */
  public final String algoId() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public final String algoInstanceId() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public final int retCode() { int o = __offset(10); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public final String errMsg() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }

  public static int createPurchaseNewStockRequest(FlatBufferBuilder builder,
      int requestId,
      int catsAcct,
      int sessionKey,
      int acctType,
      int acct,
      int acctPwd,
      int pwdKey,
      int items) {
    builder.startTable(8);
    builder.addOffset(7, items, 0);
    builder.addOffset(6, pwdKey, 0);
    builder.addOffset(5, acctPwd, 0);
    builder.addOffset(4, acct, 0);
    builder.addOffset(3, acctType, 0);
    builder.addOffset(2, sessionKey, 0);
    builder.addOffset(1, catsAcct, 0);
    builder.addOffset(0, requestId, 0);
    return builder.endTable();
  }

  /**
   * Adds items in reverse so that data[0] reads back as element 0, and the returned offset goes
   * into the items argument.
   */
  public static int createItemsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  /**
   * This overload builds a separate two-slot table, not the eight-slot one above.
   */
  public static int createPurchaseNewStockRequest(FlatBufferBuilder builder,
      int request,
      int string8) {
    builder.startTable(2);
    builder.addOffset(1, string8, 0);
    builder.addOffset(0, request, 0);
    return builder.endTable();
  }

}
