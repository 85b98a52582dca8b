/*
 * Turns the reply to a sub algo instance exec stat request into a SubAlgoInstanceExecStatResp.
 * decode ignores messageType and passes the bytes to parseSubAlgoInstanceExecStat, which reads
 * them as an ErrorRecord FlatBuffers root and maps its error code to response code 1 with the
 * record's message, or to code 0 with the success string.
 */
package com.veltetra.cats.jsf.impl.servermode.algo.innerParser;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.SubAlgoInstanceExecStatResp;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.ErrorRecord;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.req.ResponseDecoder;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SubAlgoInstanceExecStatRespParser extends ResponseDecoder {
  private Logger logger = LoggerFactory.getLogger(DbAccounts.rootAccount);

  public SubAlgoInstanceExecStatRespParser(ResponseType type) {
    super(type);
  }

  private SubAlgoInstanceExecStatResp parseSubAlgoInstanceExecStat(final byte[] buffer) {
    String success = "";
    String msg = "";
    SubAlgoInstanceExecStatResp subAlgoInstanceExecStatResp = null;
    // Wrapping happens before the try block, so a null buffer throws NullPointerException to the
    // caller instead of becoming a code 1 response.
    ByteBuffer bb = ByteBuffer.wrap(buffer);
    try {
      ErrorRecord errorRecord = ErrorRecord.getRootAsErrorRecord(bb);
      if (JStrategyUtils.isNotZero(errorRecord.getErrorCode())) {
        msg = errorRecord.getErrorMsg();
        subAlgoInstanceExecStatResp = new SubAlgoInstanceExecStatResp(1, msg);
      } else {
        subAlgoInstanceExecStatResp = new SubAlgoInstanceExecStatResp(0, success);
      }
      return subAlgoInstanceExecStatResp;
    } catch (Exception e) {
      msg = "failed to parser sub algo instance exec static data response : " + e.getMessage();
      logger.error(msg);
      // Bytes too short or malformed for the ErrorRecord layout end here; the longer text is only
      // logged, and the response carries the bare exception message, which may be null.
      return new SubAlgoInstanceExecStatResp(1, e.getMessage());
    }
  }

  @Override
  public final Response decode(final int messageType, final byte[] buffer) {
    return parseSubAlgoInstanceExecStat(buffer);
  }

}
