/*
 * Decodes the reply to a new-stock update subscription request, read as a NameEntry. Only the
 * error code and message are used: a nonzero code gives code 1 with the entry's message, and
 * otherwise the result is code 0 with an empty message. Parse failures are logged and reported as
 * code 1 instead of being thrown.
 */
package com.veltetra.cats.jsf.impl.servermode.purchasenewstock.innerparser;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.SubNewStockUpdateResp;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.NameEntry;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.req.ResponseDecoder;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 解析新股订阅状态
 */
public final class SubNewStockUpdateParser extends ResponseDecoder {
  private Logger logger = LoggerFactory.getLogger(DbAccounts.rootAccount);

  public SubNewStockUpdateParser(ResponseType responseType) {
    super(responseType);
  }

  private SubNewStockUpdateResp parseSubUpdateResponse(byte[] body) {
    final ByteBuffer buffer = ByteBuffer.wrap(body);
    try {
      final NameEntry entry = NameEntry.getRootAsNameEntry(buffer);
      SubNewStockUpdateResp subResp;
      // No other NameEntry field reaches the response, so success carries no data.
      if (JStrategyUtils.isNotZero(entry.getErrorCode())) {
        subResp = new SubNewStockUpdateResp(1, entry.getErrorMsg());
      }
      else {
        subResp = new SubNewStockUpdateResp(0, "");
      }
      return subResp;
    } catch (Exception ex) {
      String errorMsg = new StringBuilder().append("failed to parser subscriber new stock update response : ").append(ex.getMessage()).toString();
      logger.error(errorMsg);
      // The logged text has a prefix, but the response holds only the exception's own message,
      // which may be null.
      return new SubNewStockUpdateResp(1, ex.getMessage());
    }
  }

  @Override
  public final Response decode(int serviceId, byte[] data) {
    return parseSubUpdateResponse(data);
  }
}
