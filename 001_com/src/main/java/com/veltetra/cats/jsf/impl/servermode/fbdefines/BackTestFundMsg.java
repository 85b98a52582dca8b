package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.d;
import java.nio.ByteBuffer;

/**
 * Read-only view of one table inside a shared buffer. init only stores a position and a buffer and
 * returns this, so one instance can be reused for each element.
 */
public final class BackTestFundMsg extends d {
  public final BackTestFundMsg init(int _i, ByteBuffer _bb) { a = _i; b = _bb; return this; }

  /**
   * A missing field reads as 0, 0.0 or null, so a stored zero cannot be told apart from a field
   * that was never written.
   */
  public final int date() { int o = b(4); return o != 0 ? b.getInt(o + a) : 0; }
  public final int time() { int o = b(6); return o != 0 ? b.getInt(o + a) : 0; }
  public final String acctType() { int o = b(8); return o != 0 ? d(o + a) : null; }
  public final String acct() { int o = b(10); return o != 0 ? d(o + a) : null; }
  public final double balance() { int o = b(12); return o != 0 ? b.getDouble(o + a) : 0.0; }

  public static int createBackTestFundMsg(com.google.flatbuffers.a builder,
      int int4,
      int int6,
      int string8,
      int string10) {
    builder.b(4);
    builder.b(3, string10);
    builder.b(2, string8);
    builder.b(1, int6);
    builder.b(0, int4);
    return builder.b();
  }

  public static int createBackTestFundMsg(com.google.flatbuffers.a builder,
      int int4,
      int int6,
      int string8) {
    // Only slots 0 to 2 are filled, and every later slot stays unset.
    builder.b(3);
    builder.b(2, string8);
    builder.b(1, int6);
    builder.b(0, int4);
    return builder.b();
  }

  public static int createCandleRequest(com.google.flatbuffers.a builder,
      int int4,
      int string8,
      int string10,
      int double12) {
    // Slots 3 and 4 always receive 0 here, because no parameter feeds them.
    builder.b(6);
    builder.a(5, double12);
    builder.a(4, 0);
    builder.a(3, 0);
    builder.a(2, string10);
    builder.a(1, string8);
    builder.b(0, int4);
    return builder.b();
  }

  public static int create(com.google.flatbuffers.a builder,
      int int4,
      int int6,
      int double16,
      int double8,
      int double10) {
    builder.b(5);
    builder.a(4, double10);
    builder.a(3, double8);
    builder.b(2, double16);
    builder.b(1, int6);
    builder.b(0, int4);
    return builder.b();
  }

}
