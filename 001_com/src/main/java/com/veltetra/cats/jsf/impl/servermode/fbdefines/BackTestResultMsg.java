package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.d;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class BackTestResultMsg extends d {
  /**
   * The passed buffer's byte order is changed to little-endian. The root table sits at the current
   * position plus the int stored there.
   */
  public static BackTestResultMsg getRootAsBackTestResultMsg(ByteBuffer _bb) { BackTestResultMsg obj = new BackTestResultMsg(); _bb.order(ByteOrder.LITTLE_ENDIAN); obj.a = _bb.getInt(_bb.position()) + _bb.position(); obj.b = _bb; return obj; }

  public final String catsAcct() { int o = b(6); return o != 0 ? d(o + a) : null; }
  public final String algoId() { int o = b(8); return o != 0 ? d(o + a) : null; }
  public final String algoInstanceId() { int o = b(10); return o != 0 ? d(o + a) : null; }
  public final String clAlgoInstanceId() { int o = b(12); return o != 0 ? d(o + a) : null; }
  /**
   * This fills and returns the given obj instead of allocating, and returns null when the orders
   * vector is absent. j is not range-checked here, so it must stay below ordersLength().
   * Entries are 4 bytes apart, so j = 3 reads 12 bytes past the first entry.
   */
  public final BackTestOrderMsg orders(BackTestOrderMsg obj, int j) { int o = b(14); return o != 0 ? obj.init(c(f(o) + j * 4), b) : null; }
  /**
   * This is 0 when the vector is absent, so a loop from 0 to length - 1 does nothing.
   */
  public final int ordersLength() { int o = b(14); return o != 0 ? e(o) : 0; }
  public final BackTestFundMsg funds(BackTestFundMsg obj, int j) { int o = b(16); return o != 0 ? obj.init(c(f(o) + j * 4), b) : null; }
  public final int fundsLength() { int o = b(16); return o != 0 ? e(o) : 0; }
  public final BackTestPositionMsg positions(BackTestPositionMsg obj, int j) { int o = b(18); return o != 0 ? obj.init(c(f(o) + j * 4), b) : null; }
  public final int positionsLength() { int o = b(18); return o != 0 ? e(o) : 0; }
  public final BackTestBarMsg bars(BackTestBarMsg obj, int j) { int o = b(20); return o != 0 ? obj.init(c(f(o) + j * 4), b) : null; }
  public final int barsLength() { int o = b(20); return o != 0 ? e(o) : 0; }
  /**
   * This is a separate vector from bars, even though both hold BackTestBarMsg elements.
   */
  public final BackTestBarMsg secondaryBars(BackTestBarMsg obj, int j) { int o = b(22); return o != 0 ? obj.init(c(f(o) + j * 4), b) : null; }
  public final int secondaryBarsLength() { int o = b(22); return o != 0 ? e(o) : 0; }
  public final int retCode() { int o = b(24); return o != 0 ? b.getInt(o + a) : 0; }
  public final String errMsg() { int o = b(26); return o != 0 ? d(o + a) : null; }

  public static int createStartAlgoRequest(com.google.flatbuffers.a builder,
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
  public static int createParamsVector(com.google.flatbuffers.a builder, int[] data) { builder.a(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.a(data[i]); return builder.a(); }
  public static int finish(com.google.flatbuffers.a builder,
      int string6,
      int string8) {
    builder.b(2);
    builder.b(1, string8);
    builder.b(0, string6);
    return builder.b();
  }

}
