/*
 * Reads a quote or order report table whose 29 getters cover vtable offsets 4 to 74, and builds a
 * four-slot table of string offsets. getRootAsQuoteRecord binds the root table. Strings give null
 * when absent, ints give 0, and the flag gives false.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class QuoteRecord extends Table {
  /**
   * Sets little-endian order on the caller's buffer, then adds the root offset read at the current
   * position to that position to find the table.
   */
  public static QuoteRecord getRootAsQuoteRecord(ByteBuffer _bb) {
    QuoteRecord obj = new QuoteRecord();
    _bb.order(ByteOrder.LITTLE_ENDIAN);
    obj.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    return obj;
  }

  public final String getAcctType() {
    int offset = __offset(4);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getAcct() {
    int offset = __offset(6);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getSymbol() {
    int offset = __offset(8);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  /**
   * The quantity is an inline 4-byte int. An absent slot gives 0.
   */
  public final int getQty() {
    int offset = __offset(10);
    return offset != 0 ? bb.getInt(offset + bb_pos) : 0;
  }

  /**
   * The price is stored as a string, so a caller that parses it must handle null for an absent
   * slot.
   */
  public final String getPrice() {
    int offset = __offset(12);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getSide() {
    int offset = __offset(14);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getType() {
    int offset = __offset(16);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getParam() {
    int offset = __offset(18);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getOrderNo() {
    int offset = __offset(20);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final int getFilledQty() {
    int offset = __offset(22);
    return offset != 0 ? bb.getInt(offset + bb_pos) : 0;
  }

  public final String getAvgPrice() {
    int offset = __offset(24);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final int getCancelQty() {
    int offset = __offset(26);
    return offset != 0 ? bb.getInt(offset + bb_pos) : 0;
  }

  public final String getOrderTime() {
    int offset = __offset(28);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  /**
   * The status here is an int, unlike HeartbeatRecord's string status. An absent slot gives 0.
   */
  public final int getStatus() {
    int offset = __offset(30);
    return offset != 0 ? bb.getInt(offset + bb_pos) : 0;
  }

  public final String getCorrType() {
    int offset = __offset(32);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getCorrId() {
    int offset = __offset(34);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getOrderDate() {
    int offset = __offset(36);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getText() {
    int offset = __offset(38);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getCatsAcct() {
    int offset = __offset(40);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getLastTime() {
    int offset = __offset(44);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  /**
   * Reads one byte: nonzero is true, and an absent slot gives false. A record sent without this
   * flag therefore reads as not finished.
   */
  public final boolean isHistPubFinished() {
    int offset = __offset(50);
    return offset != 0 ? 0 != bb.get(offset + bb_pos) : false;
  }

  public final String getHistPubErrCode() {
    int offset = __offset(52);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getEntrustNo() {
    int offset = __offset(56);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getCounterTradeNo() {
    int offset = __offset(58);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  /**
   * Offset 64 is slot 30. It is read as an inline int, and an absent slot gives 0.
   */
  public final int getVersion() {
    int offset = __offset(64);
    return offset != 0 ? bb.getInt(offset + bb_pos) : 0;
  }

  public final String getPayload() {
    int offset = __offset(66);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getOriginalOrderNo() {
    int offset = __offset(68);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getStockAcct() {
    int offset = __offset(72);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getExtAcct() {
    int offset = __offset(74);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  /**
   * Takes four offsets that must already be built in the same builder before this call opens the
   * table.
   */
  public static int createQuoteRecord(FlatBufferBuilder builder,
      int text0,
      int text1,
      int text2,
      int text3) {
    // Writes only slots 0 to 3 (offsets 4 to 10). Every accessor from getPrice at offset 12 onward
    // reads as absent: null, 0 or false.
    builder.startTable(4);
    builder.addOffset(3, text3, 0);
    builder.addOffset(2, text2, 0);
    builder.addOffset(1, text1, 0);
    // Slots 0 to 2 hold the strings that getAcctType, getAcct and getSymbol read. A 0 offset is
    // left out as the default.
    builder.addOffset(0, text0, 0);
    return builder.endTable();
  }
}
