/*
 * Decodes the reply to an unsub algo instance request. decode ignores messageType and reads the
 * bytes as an UnsubAlgoInstanceFb root; a flagged error code is logged and returned as an
 * UnsubAlgoInstanceResp with code 1 and the server message, and a clean reply gives code 0 with
 * the success string.
 */
package com.veltetra.cats.jsf.impl.servermode.algo.innerParser;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.UnsubAlgoInstanceResp;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.UnsubAlgoInstanceFb;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.req.ResponseDecoder;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UnsubAlgoInstanceRespParser extends ResponseDecoder {
  private Logger logger = LoggerFactory.getLogger(DbAccounts.rootAccount);

  public UnsubAlgoInstanceRespParser(ResponseType type) {
    super(type);
  }

  private UnsubAlgoInstanceResp parseUnsubAlgoInstanceResp(final byte[] buffer) {
    String success = "";
    String tipMsg = "";
    UnsubAlgoInstanceResp response;
    // The buffer is wrapped outside the try, so a null buffer throws NullPointerException from
    // decode instead of becoming a code 1 response.
    ByteBuffer bb = ByteBuffer.wrap(buffer);
    try {
      UnsubAlgoInstanceFb instanceMsg = UnsubAlgoInstanceFb.getRootAsUnsubAlgoInstanceFb(bb);
      if (JStrategyUtils.isNotZero(instanceMsg.getErrorCode())) {
        String errorMsg = instanceMsg.getErrorMsg();
        response = new UnsubAlgoInstanceResp(1, errorMsg);
        tipMsg = "failed to unsubscriber algo instance update, reason: " + errorMsg;
        // The log line carries the reason text, while the response itself holds only the bare
        // server message.
        logger.error(tipMsg);
      } else {
        response = new UnsubAlgoInstanceResp(0, success);
      }
      return response;
    } catch (Exception e) {
      tipMsg = "failed to unsubscriber algo instance update response : " + e.getMessage();
      logger.error(tipMsg);
      // Malformed bytes also come back as code 1, holding the exception message, which may be
      // null, rather than any server message.
      return new UnsubAlgoInstanceResp(1, e.getMessage());
    }
  }

  @Override
  public final Response decode(int messageType, final byte[] buffer) {
    return parseUnsubAlgoInstanceResp(buffer);
  }
}
