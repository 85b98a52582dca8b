/*
 * Converts a subscribed order-update message into an OrderUpdateData. The subject must have
 * exactly four dot-separated segments, and the third and fourth select the key. The body is used
 * as sent or decrypted, then read as a QuoteRecord FlatBuffer. A history-publish-finished record
 * yields only its header fields; otherwise every order field is copied, with price strings parsed
 * to doubles and the side mapped through TradeSide. Failures surface as a
 * JStrategyRuntimeException with an orderUpdate prefix.
 */
package com.veltetra.cats.jsf.impl.servermode.algo.innerParser;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SubscriberedObject;
import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.QuoteRecord;
import com.veltetra.cats.jsf.impl.servermode.safekey.SafeKeyLookup;
import com.veltetra.cats.jsf.impl.servermode.safekey.SafeKeyManager;
import com.veltetra.cats.jsf.impl.util.zmq.sub.ObjectParser;

import java.nio.ByteBuffer;

public final class OrderUpdateParser implements ObjectParser {
  private SafeKeyManager keyStore;

  public OrderUpdateParser(final SafeKeyManager safeKeyManager) {
    keyStore = safeKeyManager;
  }

  private OrderUpdateData parseOrderUpdate(final String subject, final byte[] msg) {
    try {
      String [] segments = subject.split("\\.");
      // The other subscription parsers accept three or more segments, but this one needs exactly
      // four: "p.q.T.A" looks up the key for (T, A), while "p.q.T" or "p.q.T.A.B" is rejected.
      if (segments.length != 4) {
        throw new JStrategyRuntimeException(String.format("subject:(%s) is invalid", subject));
      }

      SafeKeyLookup lookup = keyStore.findKeyForAcct(segments[2], segments[3]);
      byte [] body;
      // State 0 uses the bytes as sent, state 1 decrypts them with the found key, and any other
      // state fails with both segments in the message.
      if (lookup.state == 0) {
        body = msg;
      } else if (lookup.state == 1) {
        body = keyStore.decrypt(lookup.key.keyData, msg);
      } else {
        throw new JStrategyRuntimeException(String.format("can not get decrypt key for:(%s,%s)", segments[2], segments[3]));
      }

      ByteBuffer buffer = ByteBuffer.wrap(body);
      OrderUpdateData update = new OrderUpdateData();
      QuoteRecord record = QuoteRecord.getRootAsQuoteRecord(buffer);

      update.isHistPub = false;
      update.isHistPubFinished = record.isHistPubFinished();
      update.histPubErrCode = record.getHistPubErrCode();
      update.acctType = record.getAcctType();
      update.acct = record.getAcct();
      // A finished marker carries only the header fields set above, including histPubErrCode and
      // the account.
      if (update.isHistPubFinished) {
        return update;
      }

      update.catsAcct = record.getCatsAcct();
      update.symbol = record.getSymbol();
      update.qty = record.getQty();
      // An empty or non-numeric price or average-price string makes parseDouble throw and fails
      // the whole message.
      update.price = Double.parseDouble(record.getPrice());
      update.side = TradeSide.getTradeSideByValue(record.getSide());
      update.type = record.getType();
      update.param = record.getParam();
      update.orderNo = record.getOrderNo();
      // entrustNo and counterOrderNo are both read from slot 17.
      update.entrustNo = record.getEntrustNo();
      update.counterOrderNo = record.getEntrustNo();
      update.counterTradeNo = record.getCounterTradeNo();
      update.version = record.getVersion();
      update.payload = record.getPayload();
      update.originalOrderNo = record.getOriginalOrderNo();
      update.stockAcct = record.getStockAcct();
      update.text = record.getText();
      update.corrType = record.getCorrType();
      update.corrID = record.getCorrId();
      update.filledQty = record.getFilledQty();
      update.avgPrice = Double.parseDouble(record.getAvgPrice());
      update.cancelQty = record.getCancelQty();
      update.status = record.getStatus();
      update.orderTime = record.getOrderTime();
      update.orderDate = record.getOrderDate();
      // The record has no field of its own for sourceid, so it repeats corrID.
      update.sourceid = update.corrID;
      update.lastTime = record.getLastTime();
      update.isHistPub = false;
      update.isHistPubFinished = record.isHistPubFinished();
      update.histPubErrCode = record.getHistPubErrCode();
      update.extAcct = record.getExtAcct();
      return update;
    } catch (Exception e) {
      // Only the message text is kept, so the subject and key errors above are rewrapped with this
      // prefix.
      throw new JStrategyRuntimeException(new StringBuilder()
        .append("failed to parser orderUpdate: ")
        .append(e.getMessage()).toString());
    }
  }

  @Override
  public final SubscriberedObject parse(final String subject, final byte[] message) {
    return parseOrderUpdate(subject, message);
  }
}
