package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.d;
import java.nio.ByteBuffer;

/**
 * Number getters fall back to 0 or 0.0 and string getters to null when the field is absent.
 * Callers must null-check the strings.
 */
public final class BackTestBarMsg extends d {
  public final BackTestBarMsg init(int _i, ByteBuffer _bb) { a = _i; b = _bb; return this; }

  public final int date() { int o = b(4); return o != 0 ? b.getInt(o + a) : 0; }
  public final int time() { int o = b(6); return o != 0 ? b.getInt(o + a) : 0; }
  public final String frequency() { int o = b(8); return o != 0 ? d(o + a) : null; }
  public final String symbol() { int o = b(10); return o != 0 ? d(o + a) : null; }
  public final double openPrice() { int o = b(12); return o != 0 ? b.getDouble(o + a) : 0.0; }
  public final double highPrice() { int o = b(14); return o != 0 ? b.getDouble(o + a) : 0.0; }
  public final double lowPrice() { int o = b(16); return o != 0 ? b.getDouble(o + a) : 0.0; }
  public final double closePrice() { int o = b(18); return o != 0 ? b.getDouble(o + a) : 0.0; }

  public static int createBackTestBarMsg(com.google.flatbuffers.a builder,
      int int4,
      int int6,
      int double12,
      int double14) {
    // Slots are set from highest to lowest, and the k-th argument after builder goes to slot k.
    builder.b(4);
    builder.b(3, double14);
    builder.b(2, double12);
    builder.b(1, int6);
    builder.b(0, int4);
    return builder.b();
  }

  public static int createBackTestBarMsg(com.google.flatbuffers.a builder,
      int int4,
      int int6) {
    // The short form fills only slots 0 and 1, and the remaining fields read back as defaults.
    builder.b(2);
    builder.b(1, int6);
    builder.b(0, int4);
    return builder.b();
  }

}
