/*
 * Binds to one table inside a shared buffer through init, which ListContainer.getItem calls for
 * each vector element. It reads an instance id, error code and message at offsets 4, 6 and 8, each
 * null when absent.
 */
package com.veltetra.cats.jsf.impl.servermode.fbdefines;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class StatusRecord extends Table {
  /**
   * Rebinds this instance to the table at position _i in _bb and returns it.
   */
  public final StatusRecord init(int _i, ByteBuffer _bb) {
    __reset(_i, _bb);
    return this;
  }

  public final String getInstanceId() {
    int offset = __offset(4);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getErrorCode() {
    int offset = __offset(6);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }

  public final String getErrorMsg() {
    int offset = __offset(8);
    return offset != 0 ? __string(offset + bb_pos) : null;
  }
}
