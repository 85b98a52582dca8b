/*
 * Decodes the reply to an update algo request into an UpdateAlgoResp. decode ignores messageType
 * and reads the bytes as an UpdateAlgoFb root; a flagged error code gives code 1 with the record's
 * message, otherwise code 0 with the success string.
 */
package com.veltetra.cats.jsf.impl.servermode.algo.innerParser;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.UpdateAlgoResp;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.UpdateAlgoFb;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.req.ResponseDecoder;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UpdateAlgoRespParser extends ResponseDecoder {
  private Logger logger = LoggerFactory.getLogger(DbAccounts.rootAccount);

  public UpdateAlgoRespParser(ResponseType type) {
    super(type);
  }

  private UpdateAlgoResp parseUpdateAlgoResp(final byte[] buffer) {
    String success = "";
    String msg = "";
    UpdateAlgoResp updateAlgoResp = null;
    // This wrap is outside the try, so a null buffer throws NullPointerException to the caller
    // rather than returning a response.
    ByteBuffer bb = ByteBuffer.wrap(buffer);
    try {
      // Only the error code and message of the UpdateAlgoFb are read; any other fields it holds
      // are ignored.
      UpdateAlgoFb errorRecord = UpdateAlgoFb.getRootAsUpdateAlgoFb(bb);
      if (JStrategyUtils.isNotZero(errorRecord.getErrorCode())) {
        msg = errorRecord.getErrorMsg();
        updateAlgoResp = new UpdateAlgoResp(1, msg);
      } else {
        updateAlgoResp = new UpdateAlgoResp(0, success);
      }
      return updateAlgoResp;
    } catch (Exception e) {
      msg = "failed to parser update algo instance response : " + e.getMessage();
      logger.error(msg);
      // Parse failures are logged and returned as code 1 with the exception message, which may be
      // null.
      return new UpdateAlgoResp(1, e.getMessage());
    }
  }

  @Override
  public final Response decode(final int messageType, final byte[] byteBuffer) {
    return parseUpdateAlgoResp(byteBuffer);
  }
}
