/*
 * Reads a FlatBuffers root table that holds a vector of StatusRecord tables in slot 1, plus an
 * error code and message. Callers bound the indices they pass to getItem with getItemCount.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class ListContainer extends Table {
  public static ListContainer getRootAsListContainer(ByteBuffer _bb) {
    ListContainer obj = new ListContainer();
    _bb.order(ByteOrder.LITTLE_ENDIAN);
    obj.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    return obj;
  }

  /**
   * Makes a new StatusRecord on each call. The vector start plus j*4 holds a 4-byte offset that
   * __indirect follows, so j = 2 reads at start + 8. j is not range-checked, and the method
   * returns null when the vector is absent.
   */
  public final StatusRecord getItem(int j) {
    StatusRecord obj = new StatusRecord();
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
