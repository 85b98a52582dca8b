/*
 * Decodes the reply to a start-purchase request into a StartPurchaseNewStockResponse. The body is
 * read as a BatchContainer. A nonzero batch error code gives code 1 with the batch message and no
 * items. Otherwise each HeartbeatRecord item becomes a PurchasedNewStockItem, added in the same
 * order. Decoding failures are logged and returned as a code-1 response rather than thrown.
 */
package com.veltetra.cats.jsf.impl.servermode.purchasenewstock.innerparser;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.PurchasedNewStockItem;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.StartPurchaseNewStockResponse;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BatchContainer;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.HeartbeatRecord;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.req.ResponseDecoder;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 解析新股申购响应
 */
public final class StartPurchaseNewStockParser extends ResponseDecoder {
  private Logger logger = LoggerFactory.getLogger(DbAccounts.rootAccount);

  public StartPurchaseNewStockParser(ResponseType responseType) {
    super(responseType);
  }

  private StartPurchaseNewStockResponse parsePurchaseResponse(byte[] body) {
    final ByteBuffer buffer = ByteBuffer.wrap(body);
    try {
      BatchContainer statusRecordContainer = BatchContainer.getRootAsBatchContainer(buffer);
      boolean batchErrno = JStrategyUtils.isNotZero(statusRecordContainer.getErrorCode());

      // A batch-level error stops processing at once, so per-item results are never read in that
      // case.
      if (batchErrno) {
        return new StartPurchaseNewStockResponse(1, statusRecordContainer.getErrorMsg());
      }
      else {
        StartPurchaseNewStockResponse response = new StartPurchaseNewStockResponse(0, "");
        // An empty container gives code 0 with an empty list. The item count is read again on
        // every pass.
        for (int i = 0; i < statusRecordContainer.getItemCount(); i++) {
          HeartbeatRecord hbRecord = statusRecordContainer.getItem(i);

          PurchasedNewStockItem respItem = new PurchasedNewStockItem();
          respItem.catsAcct = hbRecord.getCatsAcct();
          respItem.acctType = hbRecord.getAcctType();
          respItem.acct = hbRecord.getAcct();
          respItem.instancdId = hbRecord.getInstanceId();
          respItem.symbol = hbRecord.getSymbol();
          respItem.allAmount = hbRecord.getAllAmount();
          respItem.qty = hbRecord.getQty();
          respItem.extParam = hbRecord.getExtParam();

          // Only failed items get retCode 1 and a message. Successful items keep whatever
          // PurchasedNewStockItem sets by default, so callers must check each item as well as the
          // top-level code.
          if (JStrategyUtils.isNotZero(hbRecord.getErrorCode())) {
            respItem.retCode = 1;
            respItem.errMsg = hbRecord.getMessage();
          }

          response.purchaseNewStockRespList.add(respItem);
        }
        return response;
      }
    } catch (Exception ex) {
      String errorMsg = new StringBuilder().append("failed to parser start purchase new stock response : ").append(ex.getMessage()).toString();
      logger.error(errorMsg);
      // Callers get the failure as a code-1 response that carries the logged text.
      return new StartPurchaseNewStockResponse(1, errorMsg);
    }
  }

  @Override
  public final Response decode(int serviceId, byte[] data) {
    // serviceId is not used; every reply passed to this decoder is parsed as a purchase reply.
    return parsePurchaseResponse(data);
  }
}
