package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class BackTestResultMsg extends Table {
  /**
   * The passed buffer's byte order is changed to little-endian. The root table sits at the current
   * position plus the int stored there.
   */
  public static BackTestResultMsg getRootAs(ByteBuffer _bb) { BackTestResultMsg obj = new BackTestResultMsg(); _bb.order(ByteOrder.LITTLE_ENDIAN); obj.a = _bb.getInt(_bb.position()) + _bb.position(); obj.b = _bb; return obj; }

  public final String getString6() { int o = b(6); return o != 0 ? d(o + a) : null; }
  public final String getString8() { int o = b(8); return o != 0 ? d(o + a) : null; }
  public final String getString10() { int o = b(10); return o != 0 ? d(o + a) : null; }
  public final String getString12() { int o = b(12); return o != 0 ? d(o + a) : null; }
  /**
   * This fills and returns the given obj instead of allocating, and returns null when the orders
   * vector is absent. j is not range-checked here, so it must stay below getOrdersLength().
   * Entries are 4 bytes apart, so j = 3 reads 12 bytes past the first entry.
   */
  public final BackTestOrderMsg getOrders(BackTestOrderMsg obj, int j) { int o = b(14); return o != 0 ? obj.init(c(f(o) + j * 4), b) : null; }
  /**
   * This is 0 when the vector is absent, so a loop from 0 to length - 1 does nothing.
   */
  public final int getOrdersLength() { int o = b(14); return o != 0 ? e(o) : 0; }
  public final BackTestFundMsg getFunds(BackTestFundMsg obj, int j) { int o = b(16); return o != 0 ? obj.init(c(f(o) + j * 4), b) : null; }
  public final int getFundsLength() { int o = b(16); return o != 0 ? e(o) : 0; }
  public final BackTestPositionMsg getPositions(BackTestPositionMsg obj, int j) { int o = b(18); return o != 0 ? obj.init(c(f(o) + j * 4), b) : null; }
  public final int getPositionsLength() { int o = b(18); return o != 0 ? e(o) : 0; }
  public final BackTestBarMsg getBars(BackTestBarMsg obj, int j) { int o = b(20); return o != 0 ? obj.init(c(f(o) + j * 4), b) : null; }
  public final int getBarsLength() { int o = b(20); return o != 0 ? e(o) : 0; }
  /**
   * This is a separate vector from getBars, even though both hold BackTestBarMsg elements.
   */
  public final BackTestBarMsg getSecondBars(BackTestBarMsg obj, int j) { int o = b(22); return o != 0 ? obj.init(c(f(o) + j * 4), b) : null; }
  public final int getSecondBarsLength() { int o = b(22); return o != 0 ? e(o) : 0; }
  public final int getInt24() { int o = b(24); return o != 0 ? b.getInt(o + a) : 0; }
  public final String getString26() { int o = b(26); return o != 0 ? d(o + a) : null; }

  public static int createStartAlgoRequest(FlatBufferBuilder builder,
      int field0,
      int field1,
      int field2,
      int field3,
      int field4) {
    builder.b(5);
    builder.b(4, field4);
    builder.b(3, field3);
    builder.b(2, field2);
    builder.b(1, field1);
    builder.b(0, field0);
    return builder.b();
  }

  /**
   * Elements are added from the last index to the first so that reads return them in array order.
   * A null array throws NullPointerException.
   */
  public static int createParamsVector(FlatBufferBuilder builder, int[] data) { builder.a(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.a(data[i]); return builder.a(); }
  public static int finish(FlatBufferBuilder builder,
      int string6,
      int string8) {
    builder.b(2);
    builder.b(1, string8);
    builder.b(0, string6);
    return builder.b();
  }

}
