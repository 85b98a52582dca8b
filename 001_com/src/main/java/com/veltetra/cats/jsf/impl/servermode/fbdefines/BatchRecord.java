package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class BatchRecord extends Table {
  public static BatchRecord getRootAsBatchRecord(ByteBuffer _bb) {
    BatchRecord obj = new BatchRecord();
    _bb.order(ByteOrder.LITTLE_ENDIAN);
    obj.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    return obj;
  }

  public final String getCatsAccount() {
    int offset = __offset(6);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  /**
   * Builds a new SubAccountRecord per call, or returns null when the vector field is absent. j is not
   * range-checked here, so keep it in 0..getItemCount()-1. Each element is a 4-byte offset: j = 3 reads
   * at vector start + 12 and follows it.
   */
  public final SubAccountRecord getItem(int j) {
    SubAccountRecord obj = new SubAccountRecord();
    int offset = __offset(8);
    if (offset != 0) {
      obj.init(__indirect(__vector(offset) + j * 4), bb);
      return obj;
    }
    return null;
  }

  public final int getItemCount() {
    // Uses the same offset 8 as getItem(). It gives the element count, or 0 when the vector is
    // absent.
    int offset = __offset(8);
    return offset != 0 ? __vector_len(offset) : 0;
  }

  public final String getSysNodeId() {
    int offset = __offset(12);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getSessionKey() {
    int offset = __offset(14);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getErrorCode() {
    int offset = __offset(42);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getErrorMsg() {
    int offset = __offset(44);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public static int createBatchRecord(FlatBufferBuilder builder,
      int requestId,
      int catsAcct,
      int sessionKey,
      int subAgentAcct,
      int ipAddress,
      int text) {
    // Slots 0, 1 and 2 sit at offsets 4, 6 and 8. The readers above read the CATS account at 6
    // and the vector at 8.
    builder.startTable(7);
    builder.addOffset(6, text, 0);
    builder.addOffset(4, ipAddress, 0);
    builder.addOffset(3, subAgentAcct, 0);
    builder.addOffset(2, sessionKey, 0);
    builder.addOffset(1, catsAcct, 0);
    builder.addOffset(0, requestId, 0);
    // slot 5 is written as false
    builder.addBoolean(5, false, false);
    return builder.endTable();
  }
}
