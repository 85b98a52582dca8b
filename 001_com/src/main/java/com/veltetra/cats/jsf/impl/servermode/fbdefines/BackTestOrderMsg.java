package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.d;
import java.nio.ByteBuffer;

/**
 * Every getter reads relative to whatever init last stored. A reused instance therefore still
 * points at the previous element until init is called again.
 */
public final class BackTestOrderMsg extends d {
  public final BackTestOrderMsg init(int _i, ByteBuffer _bb) { a = _i; b = _bb; return this; }

  public final int date() { int o = b(4); return o != 0 ? b.getInt(o + a) : 0; }
  public final int time() { int o = b(6); return o != 0 ? b.getInt(o + a) : 0; }
  public final String acctType() { int o = b(8); return o != 0 ? d(o + a) : null; }
  public final String acct() { int o = b(10); return o != 0 ? d(o + a) : null; }
  public final String symbol() { int o = b(12); return o != 0 ? d(o + a) : null; }
  public final String tradeSide() { int o = b(14); return o != 0 ? d(o + a) : null; }
  public final String orderType() { int o = b(16); return o != 0 ? d(o + a) : null; }
  /**
   * An absent long reads as 0, which is the same result as a stored zero.
   */
  public final long orderQty() { int o = b(18); return o != 0 ? b.getLong(o + a) : 0; }
  public final double orderPrice() { int o = b(20); return o != 0 ? b.getDouble(o + a) : 0.0; }
  public final long filledQty() { int o = b(22); return o != 0 ? b.getLong(o + a) : 0; }
  public final double filledAmt() { int o = b(24); return o != 0 ? b.getDouble(o + a) : 0.0; }
  public final double fee() { int o = b(26); return o != 0 ? b.getDouble(o + a) : 0.0; }

  public static int createBackTestOrderMsg(com.google.flatbuffers.a builder,
      int int4,
      int int6,
      int string8,
      int string10,
      int string12,
      int string14,
      int string16,
      int long18,
      int double20,
      int long22,
      int double24,
      int double26,
      int field12,
      int field13,
      int field14,
      int field15,
      int field16,
      int field17,
      int order) {
    // There are nineteen slots, 0 to 18, with one slot per argument after builder. The k-th
    // argument lands in slot k, and slots are written from the highest index down.
    builder.b(19);
    builder.b(18, order);
    builder.b(17, field17);
    builder.b(16, field16);
    builder.b(15, field15);
    builder.b(14, field14);
    builder.b(13, field13);
    builder.b(12, field12);
    builder.b(11, double26);
    builder.b(10, double24);
    builder.b(9, long22);
    builder.b(8, double20);
    builder.b(7, long18);
    builder.b(6, string16);
    builder.b(5, string14);
    builder.b(4, string12);
    builder.b(3, string10);
    builder.b(2, string8);
    builder.b(1, int6);
    builder.b(0, int4);
    return builder.b();
  }

  public static int createBackTestOrderMsg(com.google.flatbuffers.a builder,
      int int4,
      int int6) {
    // The short form writes only slots 0 and 1, and every other field keeps its default.
    builder.b(2);
    builder.b(1, int6);
    builder.b(0, int4);
    return builder.b();
  }

}
