package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PortfolioSaveRequestFb extends com.google.flatbuffers.d {
  /**
   * This switches the caller's buffer to little-endian, the FlatBuffers wire order, and it stays
   * that way after the call. The int at the current position is an offset from that position:
   * position 16 holding 12 places the root table at 28.
   */
  public static PortfolioSaveRequestFb getRootAsPortfolioSaveRequestFb(ByteBuffer _bb) { PortfolioSaveRequestFb obj = new PortfolioSaveRequestFb(); _bb.order(ByteOrder.LITTLE_ENDIAN); obj.a = _bb.getInt(_bb.position()) + _bb.position(); obj.b = _bb; return obj; }

  public final String catsAcct() { int o = b(4); return o != 0 ? d(o + a) : null; }
  public final String algoId() { int o = b(6); return o != 0 ? d(o + a) : null; }
  public final String algoInstanceId() { int o = b(8); return o != 0 ? d(o + a) : null; }
  public final String clAlgoInstanceId() { int o = b(10); return o != 0 ? d(o + a) : null; }
  public final int currentPlayingDay() { int o = b(12); return o != 0 ? b.getInt(o + a) : 0; }
  /**
   * Any non-zero byte reads as true, and an absent field reads as false.
   */
  public final boolean isDone() { int o = b(14); return o != 0 ? 0!=b.get(o + a) : false; }
  public final int retCode() { int o = b(16); return o != 0 ? b.getInt(o + a) : 0; }
  public final String errMsg() { int o = b(18); return o != 0 ? d(o + a) : null; }

  public static int createPortfolioSaveRequestFb(com.google.flatbuffers.a builder,
      int string4,
      int string6,
      int string8,
      int string10,
      int int12,
      int boolean14,
      int int16,
      int string18,
      int market) {
    builder.b(9);
    builder.b(8, market);
    builder.b(7, string18);
    builder.b(6, int16);
    builder.b(5, boolean14);
    builder.b(4, int12);
    builder.b(3, string10);
    builder.b(2, string8);
    builder.b(1, string6);
    builder.b(0, string4);
    return builder.b();
  }

  /**
   * Elements go in last-first because FlatBuffers builds from the end of the buffer toward the
   * front, so the vector reads back in array order. A null array throws NullPointerException, and
   * an empty one skips the loop.
   */
  public static int createComponentsVector(com.google.flatbuffers.a builder, int[] data) { builder.a(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.a(data[i]); return builder.a(); }
  public static int finish(com.google.flatbuffers.a builder,
      int string4,
      int string6) {
    builder.b(2);
    builder.b(1, string6);
    builder.b(0, string4);
    return builder.b();
  }

}
