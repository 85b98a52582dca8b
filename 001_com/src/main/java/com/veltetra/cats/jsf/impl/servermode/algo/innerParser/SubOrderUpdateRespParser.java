/*
 * Decodes the reply to a sub order update request. decode drops messageType and passes the bytes
 * to parseSubOrderUpdateResp, which wraps them and returns a SubOrderUpdateResp with code 0 and
 * the success string when no error is flagged.
 */
package com.veltetra.cats.jsf.impl.servermode.algo.innerParser;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.SubOrderUpdateResp;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.LabelEntry;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.req.ResponseDecoder;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the reply as a LabelEntry rather than an ErrorRecord. A non-zero error code means failure,
 * and the error message becomes the message under code 1.
 */
public final class SubOrderUpdateRespParser extends ResponseDecoder {
  private Logger logger = LoggerFactory.getLogger(DbAccounts.rootAccount);

  public SubOrderUpdateRespParser(ResponseType type) {
    super(type);
  }

  private SubOrderUpdateResp parseSubOrderUpdateResp(final byte[] buffer) {
    String success = "";
    String msg = "";
    SubOrderUpdateResp subOrderUpdateResp = null;
    // Wrapping happens before the try, so a null buffer throws NullPointerException out of decode
    // instead of producing a code 1 response.
    ByteBuffer bb = ByteBuffer.wrap(buffer);
    try {
      // Although the variable is named errorRecord it holds a LabelEntry; only its getErrorCode
      // and getErrorMsg accessors are read.
      LabelEntry errorRecord = LabelEntry.getRootAsLabelEntry(bb);
      if (JStrategyUtils.isNotZero(errorRecord.getErrorCode())) {
        msg = errorRecord.getErrorMsg();
        subOrderUpdateResp = new SubOrderUpdateResp(1, msg);
      } else {
        subOrderUpdateResp = new SubOrderUpdateResp(0, success);
      }
      return subOrderUpdateResp;
    } catch (Exception e) {
      msg = "failed to parser subscriber order update response : " + e.getMessage();
      logger.error(msg);
      // Parse failures are logged with the fuller text, while the response keeps only the
      // exception message, which may be null.
      return new SubOrderUpdateResp(1, e.getMessage());
    }
  }

  @Override
  public final Response decode(int messageType, final byte[] buffer) {
    return parseSubOrderUpdateResp(buffer);
  }
}
