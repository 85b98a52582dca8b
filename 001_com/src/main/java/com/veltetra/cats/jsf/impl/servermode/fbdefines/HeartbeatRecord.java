/*
 * Reads one FlatBuffers table of account, symbol, flag, quantity and status fields, and builds a
 * five-slot table of strings. It is reached either as a buffer root through
 * getRootAsHeartbeatRecord or as a vector element through init. Both paths go through reset, which
 * binds the instance to a table position. Getters read vtable offsets 4 to 24 and give null, false
 * or 0 for absent slots.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class HeartbeatRecord extends Table {
  public static HeartbeatRecord getRootAsHeartbeatRecord(ByteBuffer _bb) {
    HeartbeatRecord obj = new HeartbeatRecord();
    _bb.order(ByteOrder.LITTLE_ENDIAN);
    obj.reset(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    return obj;
  }

  private void reset(int _i, ByteBuffer _bb) {
    __reset(_i, _bb);
  }

  /**
   * Rebinds this instance to the table at absolute position _i in _bb and returns it. Each call
   * replaces the previous binding, so an instance reused across vector elements shows only the
   * last one.
   */
  public final HeartbeatRecord init(int _i, ByteBuffer _bb) {
    reset(_i, _bb);
    return this;
  }

  public final String getCatsAcct() {
    int offset = __offset(4);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getAcctType() {
    int offset = __offset(6);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getAcct() {
    int offset = __offset(8);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getInstanceId() {
    int offset = __offset(10);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getSymbol() {
    int offset = __offset(12);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  /**
   * Reads a single byte: any nonzero value is true, and an absent slot gives false.
   */
  public final boolean getAllAmount() {
    int offset = __offset(14);
    return offset != 0 ? 0 != bb.get(offset + bb_pos) : false;
  }

  /**
   * The quantity is a 4-byte int stored inline rather than through an offset. An absent slot gives
   * 0, the same as a stored zero.
   */
  public final int getQty() {
    int offset = __offset(16);
    return offset != 0 ? bb.getInt(offset + bb_pos) : 0;
  }

  public final String getExtParam() {
    int offset = __offset(18);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getStatus() {
    int offset = __offset(20);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getErrorCode() {
    int offset = __offset(22);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getMessage() {
    int offset = __offset(24);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public static int createHeartbeatRecord(FlatBufferBuilder builder,
      int text0,
      int text1,
      int text2,
      int text3,
      int text4) {
    // Slots 0 to 4 sit at offsets 4 to 12, the offsets read by getCatsAcct through getSymbol.
    // Fields after them read as absent.
    builder.startTable(5);
    // Slot 4, at offset 12, holds the string that getSymbol reads. A 0 offset is left out as the
    // default.
    builder.addOffset(4, text4, 0);
    builder.addOffset(3, text3, 0);
    builder.addOffset(2, text2, 0);
    builder.addOffset(1, text1, 0);
    builder.addOffset(0, text0, 0);
    return builder.endTable();
  }
}
