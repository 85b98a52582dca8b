/*
 * Decodes the reply to an unsub algo instance exec stat request into an
 * UnsubAlgoInstanceExecStatResp. decode ignores messageType; the bytes are read as an ErrorRecord,
 * and a server-side error is both logged and returned as code 1 with the server's message, while a
 * clean reply gives code 0 with the success string.
 */
package com.veltetra.cats.jsf.impl.servermode.algo.innerParser;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.UnsubAlgoInstanceExecStatResp;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.ErrorRecord;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.req.ResponseDecoder;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UnsubAlgoInstanceExecStatRespParser extends ResponseDecoder {
  private Logger logger = LoggerFactory.getLogger(DbAccounts.rootAccount);

  public UnsubAlgoInstanceExecStatRespParser(ResponseType type) {
    super(type);
  }

  private UnsubAlgoInstanceExecStatResp parseUnsubAlgoInstanceExecStat(final byte[] buffer) {
    String success = "";
    String tipMsg = "";
    UnsubAlgoInstanceExecStatResp response;
    // This wrap is outside the try, so a null buffer throws NullPointerException to the caller
    // rather than returning code 1.
    ByteBuffer bb = ByteBuffer.wrap(buffer);
    try {
      ErrorRecord errorRecord = ErrorRecord.getRootAsErrorRecord(bb);
      if (JStrategyUtils.isNotZero(errorRecord.getErrorCode())) {
        String errorMsg = errorRecord.getErrorMsg();
        response = new UnsubAlgoInstanceExecStatResp(1, errorMsg);
        // The prefixed text goes only to the logger; the response carries the server message
        // unchanged.
        tipMsg = "failed to subscriber algo instance update, reason: " + errorMsg;
        logger.error(tipMsg);
      } else {
        response = new UnsubAlgoInstanceExecStatResp(0, success);
      }
      return response;
    } catch (Exception e) {
      tipMsg = "failed to parser order single response : " + e.getMessage();
      logger.error(tipMsg);
      // A malformed buffer also yields code 1, but with the exception message in place of a server
      // message, so callers cannot tell the two failure kinds apart by code alone.
      return new UnsubAlgoInstanceExecStatResp(1, e.getMessage());
    }
  }

  @Override
  public final Response decode(int messageType, final byte[] buffer) {
    return parseUnsubAlgoInstanceExecStat(buffer);
  }
}
