/*
 * Builds a fourteen-slot FlatBuffers table of offsets and reads three strings back from a received
 * table. getRootAsExtendedOrderRecord binds the root table, and the getters then read vtable
 * offsets 6, 8 and 10, returning null for absent slots.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class ExtendedOrderRecord extends Table {
  public static ExtendedOrderRecord getRootAsExtendedOrderRecord(ByteBuffer _bb) {
    ExtendedOrderRecord obj = new ExtendedOrderRecord();
    _bb.order(ByteOrder.LITTLE_ENDIAN);
    obj.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    return obj;
  }

  /**
   * Offset 6 is slot 1, the slot createExtendedOrderRecord fills from catsAcct. On a table built
   * by that method, this getter returns that string.
   */
  public final String getErrorCode() {
    int offset = __offset(6);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getErrorMsg() {
    int offset = __offset(8);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  /**
   * Offset 10 is slot 3, which createExtendedOrderRecord fills from acctType.
   */
  public final String getAlgoInstanceId() {
    int offset = __offset(10);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public static int createExtendedOrderRecord(FlatBufferBuilder builder,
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
      int text12,
      int entrustWay) {
    // Fourteen slots at offsets 4 to 30. The texts fill slots 0 to 6 and the numbers slots 7 to
    // 13; for example, entrustWay is slot 13 at offset 30. Only slots 1 to 3 are read here.
    builder.startTable(14);
    // The offsets passed in must come from this builder and be created before startTable, because
    // the builder rejects building objects while a table is open.
    builder.addOffset(13, entrustWay, 0);
    builder.addOffset(12, text12, 0);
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
    // An offset of 0 equals the default and is omitted, so that slot later reads as absent.
    builder.addOffset(0, requestId, 0);
    return builder.endTable();
  }
}
