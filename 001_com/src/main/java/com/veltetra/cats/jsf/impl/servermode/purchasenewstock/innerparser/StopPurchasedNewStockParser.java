/*
 * Decodes the reply to a stop-purchase request into a StopPurchasedNewStockResponse. The body is
 * read as a ListContainer of StatusRecord items. A nonzero container error code gives code 1 with
 * its message and no items. Otherwise each record becomes a StopPurchasedNewStockItemResp carrying
 * only the instance id, plus retCode 1 and the record's error message when its own code is
 * nonzero. Decoding failures are logged and returned as a code-1 response, not thrown.
 */
package com.veltetra.cats.jsf.impl.servermode.purchasenewstock.innerparser;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.StopPurchasedNewStockItemResp;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.StopPurchasedNewStockResponse;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.ListContainer;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.StatusRecord;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.req.ResponseDecoder;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 解析停止新股申购响应
 */
public final class StopPurchasedNewStockParser extends ResponseDecoder {
  private Logger logger = LoggerFactory.getLogger(DbAccounts.rootAccount);

  public StopPurchasedNewStockParser(ResponseType responseType) {
    super(responseType);
  }

  private StopPurchasedNewStockResponse parseStopResponse(byte[] body) {
    final ByteBuffer buffer = ByteBuffer.wrap(body);
    try {
      ListContainer statusRecordContainer = ListContainer.getRootAsListContainer(buffer);
      boolean batchErrno = JStrategyUtils.isNotZero(statusRecordContainer.getErrorCode());

      // A container-level error skips the per-instance list completely.
      if (batchErrno) {
        return new StopPurchasedNewStockResponse(1, statusRecordContainer.getErrorMsg());
      }
      else {
        StopPurchasedNewStockResponse response = new StopPurchasedNewStockResponse(0, "");
        // An empty list gives code 0 with no stopped entries.
        for (int i = 0; i < statusRecordContainer.getItemCount(); i++) {
          StatusRecord statusRecord = statusRecordContainer.getItem(i);

          StopPurchasedNewStockItemResp respItem = new StopPurchasedNewStockItemResp();
          respItem.instancdId = statusRecord.getInstanceId();
          // Items without an error keep the default retCode and errMsg of
          // StopPurchasedNewStockItemResp.
          if (JStrategyUtils.isNotZero(statusRecord.getErrorCode())) {
            respItem.retCode = 1;
            respItem.errMsg = statusRecord.getErrorMsg();
          }

          response.stoppedNewStockList.add(respItem);
        }
        return response;
      }
    } catch (Exception ex) {
      String errorMsg = new StringBuilder().append("failed to parser start purchase new stock response : ").append(ex.getMessage()).toString();
      logger.error(errorMsg);
      return new StopPurchasedNewStockResponse(1, errorMsg);
    }
  }

  @Override
  public final Response decode(int serviceId, byte[] data) {
    // serviceId is ignored; the reply layout is assumed to be a ListContainer.
    return parseStopResponse(data);
  }
}
