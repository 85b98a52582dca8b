/*
 * Wraps one order record in a FlatBuffers buffer. The accessors read date and time as ints,
 * several strings, quantities as longs and prices, amounts and fee as doubles from fixed vtable
 * slots, falling back to 0, 0.0 or null for slots absent from the buffer. One instance can be
 * reused through init with a new table position, as the orders element reader in BackTestResultMsg
 * does. The static builders only add offset slots, so every argument is an offset to a string or
 * table created before the call.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;

public final class BackTestOrderMsg extends Table {
  public final BackTestOrderMsg init(int _i, ByteBuffer _bb) { __reset(_i, _bb); return this; }

  public final int date() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public final int time() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public final String acctType() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public final String acct() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public final String symbol() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
  public final String tradeSide() { int o = __offset(14); return o != 0 ? __string(o + bb_pos) : null; }
  public final String orderType() { int o = __offset(16); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * orderQty and filledQty read 8 bytes at their slot, unlike the 4-byte date and time.
   */
  public final long orderQty() { int o = __offset(18); return o != 0 ? bb.getLong(o + bb_pos) : 0; }
  public final double orderPrice() { int o = __offset(20); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }
  public final long filledQty() { int o = __offset(22); return o != 0 ? bb.getLong(o + bb_pos) : 0; }
  public final double filledAmt() { int o = __offset(24); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }
  public final double fee() { int o = __offset(26); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }

  public static int createBackTestOrderMsg(FlatBufferBuilder builder,
      int requestId,
      int catsAcct,
      int sessionKey,
      int acctType,
      int acct,
      int password,
      int businStr,
      int clientIp,
      int ip,
      int mac,
      int hdSerial,
      int text11,
      int clientId,
      int sysNodeId,
      int branchNo,
      int assetProp,
      int clientName,
      int moneyType,
      int bankNo) {
    // This opens nineteen slots, 0 to 18. The count given to startTable must cover the highest
    // slot written, so adding a field means raising it too.
    builder.startTable(19);
    builder.addOffset(18, bankNo, 0);
    builder.addOffset(17, moneyType, 0);
    builder.addOffset(16, clientName, 0);
    builder.addOffset(15, assetProp, 0);
    builder.addOffset(14, branchNo, 0);
    builder.addOffset(13, sysNodeId, 0);
    builder.addOffset(12, clientId, 0);
    builder.addOffset(11, text11, 0);
    builder.addOffset(10, hdSerial, 0);
    builder.addOffset(9, mac, 0);
    builder.addOffset(8, ip, 0);
    builder.addOffset(7, clientIp, 0);
    builder.addOffset(6, businStr, 0);
    builder.addOffset(5, password, 0);
    builder.addOffset(4, acct, 0);
    builder.addOffset(3, acctType, 0);
    builder.addOffset(2, sessionKey, 0);
    builder.addOffset(1, catsAcct, 0);
    builder.addOffset(0, requestId, 0);
    return builder.endTable();
  }

  public static int createBackTestOrderMsg(FlatBufferBuilder builder,
      int int4,
      int int6) {
    // A zero offset for either argument omits that slot, and the reader then sees it as absent.
    builder.startTable(2);
    builder.addOffset(1, int6, 0);
    builder.addOffset(0, int4, 0);
    return builder.endTable();
  }

}
