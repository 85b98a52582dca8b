/*
 * Turns the reply to a sub algo instance request into a SubAlgoInstanceResp. decode ignores
 * messageType, the bytes are read as an ErrorRecord FlatBuffers root, and a flagged error code
 * yields code 1 with the record's message, otherwise code 0 with the success string.
 */
package com.veltetra.cats.jsf.impl.servermode.algo.innerParser;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.SubAlgoInstanceResp;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.ErrorRecord;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.req.ResponseDecoder;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SubAlgoInstanceRespParser extends ResponseDecoder {
  private Logger logger = LoggerFactory.getLogger(DbAccounts.rootAccount);

  public SubAlgoInstanceRespParser(ResponseType type) {
    super(type);
  }

  private SubAlgoInstanceResp parseSubAlgoInstanceResp(final byte[] buffer) {
    String success = "";
    String msg = "";
    SubAlgoInstanceResp subAlgoInstanceResp = null;
    // This wrap sits outside the try, so a null buffer throws NullPointerException to the caller
    // rather than returning a response.
    ByteBuffer bb = ByteBuffer.wrap(buffer);
    try {
      ErrorRecord errorRecord = ErrorRecord.getRootAsErrorRecord(bb);
      if (JStrategyUtils.isNotZero(errorRecord.getErrorCode())) {
        msg = errorRecord.getErrorMsg();
        subAlgoInstanceResp = new SubAlgoInstanceResp(1, msg);
      } else {
        subAlgoInstanceResp = new SubAlgoInstanceResp(0, success);
      }
      return subAlgoInstanceResp;
    } catch (Exception e) {
      msg = "failed to parser order single response : " + e.getMessage();
      logger.error(msg);
      // Malformed bytes are reported through a code 1 response holding the exception's own
      // message, not thrown, so callers must check the code.
      return new SubAlgoInstanceResp(1, e.getMessage());
    }
  }

  @Override
  public final Response decode(int messageType, final byte[] buffer) {
    return parseSubAlgoInstanceResp(buffer);
  }
}
