/*
 * Reads a backtest result from a FlatBuffers buffer. getRootAsBackTestResultMsg locates the root
 * table, the string and int accessors read scalar slots, and each vector accessor binds a
 * caller-supplied BackTestOrderMsg, BackTestFundMsg, BackTestPositionMsg or BackTestBarMsg to one
 * element. Each length method returns 0 when its vector is absent. The static helpers build tables
 * and offset vectors for the writing side, and a vector must be built before the table that refers
 * to it is started.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class BackTestResultMsg extends Table {
  /**
   * Sets the buffer to little-endian, as FlatBuffers requires, then adds the 32-bit root offset
   * stored at the current position to that position; for example, position 0 holding 24 puts the
   * table at 24. This changes the caller's buffer byte order.
   */
  public static BackTestResultMsg getRootAsBackTestResultMsg(ByteBuffer _bb) { BackTestResultMsg obj = new BackTestResultMsg(); _bb.order(ByteOrder.LITTLE_ENDIAN); obj.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb); return obj; }

  /**
   * The accessors start at vtable offset 6, which is slot 1, and run to errMsg at offset 26, which
   * is slot 11.
   */
  public final String catsAcct() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public final String algoId() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public final String algoInstanceId() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public final String clAlgoInstanceId() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * This fills and returns the given obj instead of allocating, and returns null when the orders
   * vector is absent. j is not range-checked here, so it must stay below ordersLength().
   * Entries are 4 bytes apart, so j = 3 reads 12 bytes past the first entry.
   */
  public final BackTestOrderMsg orders(BackTestOrderMsg obj, int j) { int o = __offset(14); return o != 0 ? obj.init(__indirect(__vector(o) + j * 4), bb) : null; }
  public final int ordersLength() { int o = __offset(14); return o != 0 ? __vector_len(o) : 0; }
  public final BackTestFundMsg funds(BackTestFundMsg obj, int j) { int o = __offset(16); return o != 0 ? obj.init(__indirect(__vector(o) + j * 4), bb) : null; }
  public final int fundsLength() { int o = __offset(16); return o != 0 ? __vector_len(o) : 0; }
  public final BackTestPositionMsg positions(BackTestPositionMsg obj, int j) { int o = __offset(18); return o != 0 ? obj.init(__indirect(__vector(o) + j * 4), bb) : null; }
  public final int positionsLength() { int o = __offset(18); return o != 0 ? __vector_len(o) : 0; }
  public final BackTestBarMsg bars(BackTestBarMsg obj, int j) { int o = __offset(20); return o != 0 ? obj.init(__indirect(__vector(o) + j * 4), bb) : null; }
  public final int barsLength() { int o = __offset(20); return o != 0 ? __vector_len(o) : 0; }
  /**
   * This is a separate vector from bars, even though both hold BackTestBarMsg elements.
   */
  public final BackTestBarMsg secondaryBars(BackTestBarMsg obj, int j) { int o = __offset(22); return o != 0 ? obj.init(__indirect(__vector(o) + j * 4), bb) : null; }
  public final int secondaryBarsLength() { int o = __offset(22); return o != 0 ? __vector_len(o) : 0; }
  /**
   * retCode is 0 both when the slot holds 0 and when the slot is absent, so the two cases cannot
   * be told apart here.
   */
  public final int retCode() { int o = __offset(24); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public final String errMsg() { int o = __offset(26); return o != 0 ? __string(o + bb_pos) : null; }

  public static int createStartAlgoRequest(FlatBufferBuilder builder,
      int field0,
      int field1,
      int field2,
      int field3,
      int field4) {
    builder.startTable(5);
    builder.addOffset(4, field4, 0);
    builder.addOffset(3, field3, 0);
    builder.addOffset(2, field2, 0);
    builder.addOffset(1, field1, 0);
    builder.addOffset(0, field0, 0);
    return builder.endTable();
  }

  /**
   * Elements are added from last to first because the builder grows backward, which leaves data[0]
   * at index 0. An empty array gives a zero-length vector.
   */
  public static int createParamsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static int finish(FlatBufferBuilder builder,
      int request,
      int string8) {
    builder.startTable(2);
    builder.addOffset(1, string8, 0);
    builder.addOffset(0, request, 0);
    return builder.endTable();
  }

}
