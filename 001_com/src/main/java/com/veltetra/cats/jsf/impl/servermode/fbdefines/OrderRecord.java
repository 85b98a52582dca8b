/*
 * Reads an order status table whose string and int fields sit at vtable offsets 4 to 54, and
 * builds small tables of string offsets in two sizes. getRootAsOrderRecord binds the root table,
 * and each getter then looks up one slot, giving null for an absent string and 0 for an absent
 * int. The two createOrderRecord overloads fill the first five or the first three slots.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class OrderRecord extends Table {
  /**
   * Takes the table position from the uoffset at the buffer's current position, so a root can
   * start anywhere in the buffer, not only at 0. Byte order is set first, because FlatBuffers
   * stores the offset little-endian.
   */
  public static OrderRecord getRootAsOrderRecord(ByteBuffer _bb) {
    OrderRecord obj = new OrderRecord();
    _bb.order(ByteOrder.LITTLE_ENDIAN);
    obj.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    return obj;
  }

  public final String getAlgoId() {
    int offset = __offset(4);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getAlgoInstanceId() {
    int offset = __offset(6);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getAcctType() {
    int offset = __offset(8);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getAcct() {
    int offset = __offset(10);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getSymbol() {
    int offset = __offset(12);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getTradeSide() {
    int offset = __offset(14);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  /**
   * Quantities and counts are 4-byte ints stored inline in the table. An absent slot reads as 0,
   * the same as a stored zero, so the two cases cannot be told apart.
   */
  public final int getTargetQty() {
    int offset = __offset(16);
    return offset != 0 ? bb.getInt(offset + bb_pos) : 0;
  }

  public final int getOrderQty() {
    int offset = __offset(18);
    return offset != 0 ? bb.getInt(offset + bb_pos) : 0;
  }

  /**
   * Prices are kept as strings, not numbers, so a caller that needs a value must parse them and
   * handle null for an absent price.
   */
  public final String getOrderPrice() {
    int offset = __offset(20);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final int getFilledQty() {
    int offset = __offset(22);
    return offset != 0 ? bb.getInt(offset + bb_pos) : 0;
  }

  public final String getAvgPrice() {
    int offset = __offset(24);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final int getCancelQty() {
    int offset = __offset(26);
    return offset != 0 ? bb.getInt(offset + bb_pos) : 0;
  }

  public final int getRejectQty() {
    int offset = __offset(28);
    return offset != 0 ? bb.getInt(offset + bb_pos) : 0;
  }

  public final int getPendingQty() {
    int offset = __offset(30);
    return offset != 0 ? bb.getInt(offset + bb_pos) : 0;
  }

  public final int getOrderCnt() {
    int offset = __offset(32);
    return offset != 0 ? bb.getInt(offset + bb_pos) : 0;
  }

  public final int getFilledCnt() {
    int offset = __offset(34);
    return offset != 0 ? bb.getInt(offset + bb_pos) : 0;
  }

  public final int getCancelCnt() {
    int offset = __offset(36);
    return offset != 0 ? bb.getInt(offset + bb_pos) : 0;
  }

  public final int getRejectCnt() {
    int offset = __offset(38);
    return offset != 0 ? bb.getInt(offset + bb_pos) : 0;
  }

  /**
   * Offset 42 is slot 19. Like every string getter here, it decodes the string on each call.
   */
  public final String getLastOrderNo() {
    int offset = __offset(42);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  /**
   * Returns the raw stored int, or 0 when the slot is absent. No mapping of its values appears in
   * this class.
   */
  public final int getLastOrderStatus() {
    int offset = __offset(44);
    return offset != 0 ? bb.getInt(offset + bb_pos) : 0;
  }

  public final String getLastOrderType() {
    int offset = __offset(46);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getLastOrderPrice() {
    int offset = __offset(48);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getLastError() {
    int offset = __offset(50);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getRemark() {
    int offset = __offset(52);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getExtAcct() {
    int offset = __offset(54);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  /**
   * Writes slots 0 to 4, at offsets 4 to 12, which getAlgoId through getSymbol read. Every getter
   * from getTradeSide on reads the result as absent. Each offset must come from the same builder
   * and be created before startTable.
   */
  public static int createOrderRecord(FlatBufferBuilder builder,
      int text0,
      int text1,
      int text2,
      int text3,
      int text4) {
    // Slots are added from high to low. Each 0 offset is skipped as the default.
    builder.startTable(5);
    builder.addOffset(4, text4, 0);
    builder.addOffset(3, text3, 0);
    builder.addOffset(2, text2, 0);
    builder.addOffset(1, text1, 0);
    builder.addOffset(0, text0, 0);
    return builder.endTable();
  }

  /**
   * The three-slot form fills slots 0 to 2 only, so getAcct and getSymbol also return null on its
   * result. For example, text2 lands at offset 8, which getAcctType reads.
   */
  public static int createOrderRecord(FlatBufferBuilder builder,
      int text0,
      int text1,
      int text2) {
    builder.startTable(3);
    builder.addOffset(2, text2, 0);
    builder.addOffset(1, text1, 0);
    builder.addOffset(0, text0, 0);
    return builder.endTable();
  }
}
