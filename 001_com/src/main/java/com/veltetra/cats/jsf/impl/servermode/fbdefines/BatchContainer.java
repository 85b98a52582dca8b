package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class BatchContainer extends Table {
  public static BatchContainer getRootAsBatchContainer(ByteBuffer _bb) {
    BatchContainer obj = new BatchContainer();
    _bb.order(ByteOrder.LITTLE_ENDIAN);
    obj.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    return obj;
  }

  /**
   * Builds a new HeartbeatRecord per call, bound to element j, or returns null when the vector is
   * absent. j is not checked against getItemCount().
   */
  public final HeartbeatRecord getItem(int j) {
    HeartbeatRecord obj = new HeartbeatRecord();
    int offset = __offset(6);
    return offset != 0 ? obj.init(__indirect(__vector(offset) + j * 4), bb) : null;
  }

  public final int getItemCount() {
    // Uses the same offset 6 as getItem(). It gives the element count, or 0 when the vector is
    // absent.
    int offset = __offset(6);
    return offset != 0 ? __vector_len(offset) : 0;
  }

  public final String getErrorCode() {
    int offset = __offset(8);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getErrorMsg() {
    int offset = __offset(10);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }
}
