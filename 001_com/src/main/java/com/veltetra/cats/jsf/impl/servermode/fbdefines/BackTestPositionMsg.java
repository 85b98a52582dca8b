package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.d;
import java.nio.ByteBuffer;

/**
 * Missing numbers read as zero and missing strings as null, so each string getter result needs a
 * null check.
 */
public final class BackTestPositionMsg extends d {
  public final BackTestPositionMsg init(int _i, ByteBuffer _bb) { a = _i; b = _bb; return this; }

  public final int date() { int o = b(4); return o != 0 ? b.getInt(o + a) : 0; }
  public final int time() { int o = b(6); return o != 0 ? b.getInt(o + a) : 0; }
  public final String acctType() { int o = b(8); return o != 0 ? d(o + a) : null; }
  public final String acct() { int o = b(10); return o != 0 ? d(o + a) : null; }
  public final String symbol() { int o = b(12); return o != 0 ? d(o + a) : null; }
  public final long qty() { int o = b(14); return o != 0 ? b.getLong(o + a) : 0; }
  public final double marketValue() { int o = b(16); return o != 0 ? b.getDouble(o + a) : 0.0; }
  public final double barClosePrice() { int o = b(18); return o != 0 ? b.getDouble(o + a) : 0.0; }
  public final double costPrice() { int o = b(20); return o != 0 ? b.getDouble(o + a) : 0.0; }

  public static int createBackTestPositionMsg(com.google.flatbuffers.a builder,
      int int4,
      int int6,
      int string8,
      int string10,
      int string12,
      int long14,
      int double16,
      int double18,
      int field8,
      int field9,
      int double20) {
    // There are eleven slots, 0 to 10. The k-th argument after builder goes to slot k, written
    // from slot 10 down to slot 0.
    builder.b(11);
    builder.b(10, double20);
    builder.b(9, field9);
    builder.b(8, field8);
    builder.b(7, double18);
    builder.b(6, double16);
    builder.b(5, long14);
    builder.b(4, string12);
    builder.b(3, string10);
    builder.b(2, string8);
    builder.b(1, int6);
    builder.b(0, int4);
    return builder.b();
  }

  public static int finish(com.google.flatbuffers.a builder,
      int int4,
      int int6) {
    // Only slots 0 and 1 are written here, and later fields stay unset.
    builder.b(2);
    builder.b(1, int6);
    builder.b(0, int4);
    return builder.b();
  }

}
