/*
 * Converts a subscribed execution-stat message into an AlgoInstanceExecStat. The third
 * dot-separated subject segment names the key to look up, and the body is used as sent or
 * decrypted with that key. It is then read as an OrderRecord FlatBuffer whose fields are copied
 * across, with price strings converted to numbers and the entrust number cut from the last order
 * number. Any failure surfaces as a JStrategyRuntimeException.
 */
package com.veltetra.cats.jsf.impl.servermode.algo.innerParser;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.AlgoInstanceExecStat;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SubscriberedObject;
import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.OrderRecord;
import com.veltetra.cats.jsf.impl.servermode.safekey.SafeKeyLookup;
import com.veltetra.cats.jsf.impl.servermode.safekey.SafeKeyManager;
import com.veltetra.cats.jsf.impl.util.zmq.sub.ObjectParser;

import java.nio.ByteBuffer;

/**
 * Turns an algo execution-stat message, read as an OrderRecord, into an AlgoInstanceExecStat.
 */
public final class AlgoExecStatParser implements ObjectParser {
  private SafeKeyManager keyStore;

  public AlgoExecStatParser(final SafeKeyManager safeKeyManager) {
    keyStore = safeKeyManager;
  }

  private AlgoInstanceExecStat parseExecStat(final String subject, final byte[] msg) {
    try {
      // For subject "x.y.K1" the segments are x, y and K1, and the key is looked up by K1; fewer
      // than three segments is rejected.
      String[] segments = subject.split("\\.");
      if (segments.length < 3) {
        throw new JStrategyRuntimeException(String.format("subject:(%s) is invalid", subject));
      }

      SafeKeyLookup lookup = keyStore.findKey(segments[2]);
      byte[] body;
      // Lookup state 0 passes the bytes through, state 1 decrypts them with the found key, and any
      // other state fails the parse.
      if (lookup.state == 0) {
        body = msg;
      } else if (lookup.state == 1) {
        body = keyStore.decrypt(lookup.key.keyData, msg);
      } else {
        throw new JStrategyRuntimeException(String.format("can not get decrypt key for:(%s)", segments[2]));
      }

      ByteBuffer buffer = ByteBuffer.wrap(body);
      AlgoInstanceExecStat ret = new AlgoInstanceExecStat();
      OrderRecord record = OrderRecord.getRootAsOrderRecord(buffer);
      ret.algoId = record.getAlgoId();
      ret.algoInstanceId = record.getAlgoInstanceId();
      ret.acctType = record.getAcctType();
      ret.acct = record.getAcct();
      ret.symbol = record.getSymbol();
      ret.tradeSide = TradeSide.getTradeSideByValue(record.getTradeSide());
      ret.targetQty = record.getTargetQty();
      ret.orderQty = record.getOrderQty();
      // Double.parseDouble throws on an empty or non-numeric price string, which fails the whole
      // message through the outer catch.
      ret.orderPrice = Double.parseDouble(record.getOrderPrice());
      ret.filledQty = record.getFilledQty();
      ret.avgPrice = Double.parseDouble(record.getAvgPrice());
      ret.cancelQty = record.getCancelQty();
      ret.rejectQty = record.getRejectQty();
      ret.pendingQty = record.getPendingQty();
      ret.orderCnt = record.getOrderCnt();
      ret.filledCnt = record.getFilledCnt();
      ret.cancelCnt = record.getCancelCnt();
      ret.rejectCnt = record.getRejectCnt();
      ret.lastOrderNo = record.getLastOrderNo();
      // Values of length 0 or 1 are not split; a null value makes length() throw, and the outer
      // catch reports that as a parse failure.
      if(ret.lastOrderNo.length() > 1) {
        try {
          String[] parts = ret.lastOrderNo.split("_");
          // "P_Q_R_123" splits into four parts, giving 123, and "P_Q_456" into three, giving 456;
          // any other part count leaves lastEntrustNo unset.
          if (parts.length == 4) {
            ret.lastEntrustNo = parts[3];// 报单号
          } else if(parts.length == 3) {
            ret.lastEntrustNo = parts[2];
          }
        } catch(Exception e) {
          // an order number that cannot be split leaves lastEntrustNo unset
        }
      }
      ret.lastOrderStatus = record.getLastOrderStatus();
      ret.lastOrderType = record.getLastOrderType();
      // The last order price is parsed as a float, unlike the order and average prices, which are
      // doubles.
      ret.lastOrderPrice = Float.parseFloat(record.getLastOrderPrice());
      ret.lastError = record.getLastError();
      ret.remark = record.getRemark();
      ret.extAcct = record.getExtAcct();
      return ret;
    } catch (Exception e) {
      // Only the message text is kept, so the invalid-subject and missing-key exceptions thrown
      // above are rewrapped with this prefix and lose their original stack.
      throw new JStrategyRuntimeException(
        new StringBuilder()
          .append("failed to parser AlgoExecStaticDataUpdate, reason:")
          .append(e.getMessage()).toString());
    }
  }

  @Override
  public final SubscriberedObject parse(final String subject, final byte[] message) {
    return parseExecStat(subject, message);
  }
}
