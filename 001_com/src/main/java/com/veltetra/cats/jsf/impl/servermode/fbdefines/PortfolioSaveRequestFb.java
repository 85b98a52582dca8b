/*
 * Reads a portfolio root table from a FlatBuffers buffer: four strings, two ints and a boolean
 * flag, each with a default when its slot is absent. On the writing side, createComponentsVector
 * builds the offset vector that createPortfolioSaveRequestFb stores in slot 8. That vector and all
 * the strings must be built before that call opens the table.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PortfolioSaveRequestFb extends Table {
  public static PortfolioSaveRequestFb getRootAsPortfolioSaveRequestFb(ByteBuffer _bb) { PortfolioSaveRequestFb obj = new PortfolioSaveRequestFb(); _bb.order(ByteOrder.LITTLE_ENDIAN); obj.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb); return obj; }

  public final String catsAcct() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public final String algoId() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public final String algoInstanceId() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public final String clAlgoInstanceId() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public final int currentPlayingDay() { int o = __offset(12); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * The flag is a single byte. Any nonzero byte reads as true, and an absent slot reads as false.
   */
  public final boolean isDone() { int o = __offset(14); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public final int retCode() { int o = __offset(16); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public final String errMsg() { int o = __offset(18); return o != 0 ? __string(o + bb_pos) : null; }

  public static int createPortfolioSaveRequestFb(FlatBufferBuilder builder,
      int requestId,
      int catsAcct,
      int sessionKey,
      int portfolioId,
      int portfolioType,
      int portfolioName,
      int text6,
      int portfolioRemark,
      int components) {
    // This opens nine slots, 0 to 8, all holding offsets, and an argument of 0 leaves its slot
    // out.
    builder.startTable(9);
    builder.addOffset(8, components, 0);
    builder.addOffset(7, portfolioRemark, 0);
    builder.addOffset(6, text6, 0);
    builder.addOffset(5, portfolioName, 0);
    builder.addOffset(4, portfolioType, 0);
    builder.addOffset(3, portfolioId, 0);
    builder.addOffset(2, sessionKey, 0);
    builder.addOffset(1, catsAcct, 0);
    builder.addOffset(0, requestId, 0);
    return builder.endTable();
  }

  /**
   * Offsets go in from the last element to the first, since the builder writes backward, so
   * data[0] ends up first in the vector.
   */
  public static int createComponentsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static int finish(FlatBufferBuilder builder,
      int request,
      int string6) {
    builder.startTable(2);
    builder.addOffset(1, string6, 0);
    builder.addOffset(0, request, 0);
    return builder.endTable();
  }

}
