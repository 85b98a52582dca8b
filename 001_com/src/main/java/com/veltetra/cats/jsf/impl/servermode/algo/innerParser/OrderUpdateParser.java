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

/**
 * Turns an order update message into OrderUpdateData. Its key depends on both the third and the
 * fourth part of the subject.
 */
public final class OrderUpdateParser implements ObjectParser {
  private SafeKeyManager keyStore;

  public OrderUpdateParser(final SafeKeyManager safeKeyManager) {
    keyStore = safeKeyManager;
  }

  private OrderUpdateData parseOrderUpdate(final String subject, final byte[] msg) {
    try {
      String [] segments = subject.split("\\.");
      // The subject must have exactly four dot-separated parts. For "x.y.K.A", the key is looked
      // up for K and A.
      if (segments.length != 4) {
        throw new JStrategyRuntimeException(String.format("subject:(%s) is invalid", subject));
      }

      SafeKeyLookup lookup = keyStore.findKeyForAcct(segments[2], segments[3]);
      byte [] body;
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
      update.isHistPubFinished = record.getFlag0();
      update.histPubErrCode = record.getText16();
      update.acctType = record.getText0();
      update.acct = record.getText1();
      // A history-finished marker returns with only the account type, account and error code
      // filled in.
      if (update.isHistPubFinished) {
        return update;
      }

      update.catsAcct = record.getText14();
      update.symbol = record.getText2();
      update.qty = record.getNumber0();
      // A null or non-numeric price text throws, and the outer catch reports that as a failed
      // parse.
      update.price = Double.parseDouble(record.getText3());
      update.side = TradeSide.getTradeSideByValue(record.getText4());
      update.type = record.getText5();
      update.param = record.getText6();
      update.orderNo = record.getText7();
      // entrustNo and counterOrderNo are both read from text slot 17.
      update.entrustNo = record.getText17();
      update.counterOrderNo = record.getText17();
      update.counterTradeNo = record.getText18();
      update.version = record.getNumber4();
      update.payload = record.getText19();
      update.originalOrderNo = record.getText20();
      update.stockAcct = record.getText21();
      update.text = record.getText13();
      update.corrType = record.getText10();
      update.corrID = record.getText11();
      update.filledQty = record.getNumber1();
      update.avgPrice = Double.parseDouble(record.getText8());
      update.cancelQty = record.getNumber2();
      update.status = record.getNumber3();
      update.orderTime = record.getText9();
      update.orderDate = record.getText12();
      // sourceid is a copy of corrID, not a separate field of the record.
      update.sourceid = update.corrID;
      update.lastTime = record.getText15();
      update.isHistPub = false;
      update.isHistPubFinished = record.getFlag0();
      update.histPubErrCode = record.getText16();
      update.extAcct = record.getText22();
      return update;
    } catch (Exception e) {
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
