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
 * Turns an algo execution-stat message into an AlgoInstanceExecStat. The fields are read by
 * position from the generic text and number slots of an OrderRecord.
 */
public final class AlgoExecStatParser implements ObjectParser {
  private SafeKeyManager keyStore;

  public AlgoExecStatParser(final SafeKeyManager safeKeyManager) {
    keyStore = safeKeyManager;
  }

  private AlgoInstanceExecStat parseExecStat(final String subject, final byte[] msg) {
    try {
      // The key is chosen by the third dot-separated part of the subject, so "a.b.K" looks up "K".
      // Subjects with fewer than three parts are rejected.
      String[] segments = subject.split("\\.");
      if (segments.length < 3) {
        throw new JStrategyRuntimeException(String.format("subject:(%s) is invalid", subject));
      }

      SafeKeyLookup lookup = keyStore.findKey(segments[2]);
      byte[] body;
      // State 0 uses the payload as received and state 1 decrypts it with the found key. Any other
      // state fails the parse.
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
      ret.algoId = record.getText0();
      ret.algoInstanceId = record.getText1();
      ret.acctType = record.getText2();
      ret.acct = record.getText3();
      ret.symbol = record.getText4();
      ret.tradeSide = TradeSide.getTradeSideByValue(record.getText5());
      ret.targetQty = record.getNumber0();
      ret.orderQty = record.getNumber1();
      // A null or non-numeric price text throws here, and the outer catch turns that into a parse
      // failure.
      ret.orderPrice = Double.parseDouble(record.getText6());
      ret.filledQty = record.getNumber2();
      ret.avgPrice = Double.parseDouble(record.getText7());
      ret.cancelQty = record.getNumber3();
      ret.rejectQty = record.getNumber4();
      ret.pendingQty = record.getNumber5();
      ret.orderCnt = record.getNumber6();
      ret.filledCnt = record.getNumber7();
      ret.cancelCnt = record.getNumber8();
      ret.rejectCnt = record.getNumber9();
      ret.lastOrderNo = record.getText8();
      // Order numbers of one character or less are not split. "a_b_c_9" gives "9", and "a_b_9"
      // also gives "9". Any other part count leaves lastEntrustNo unset.
      if(ret.lastOrderNo.length() > 1) {
        try {
          String[] parts = ret.lastOrderNo.split("_");
          if (parts.length == 4) {
            ret.lastEntrustNo = parts[3];// 报单号
          } else if(parts.length == 3) {
            ret.lastEntrustNo = parts[2];
          }
        } catch(Exception e) {
          // an order number that cannot be split leaves lastEntrustNo unset
        }
      }
      ret.lastOrderStatus = record.getNumber10();
      ret.lastOrderType = record.getText9();
      // This price is parsed as a float, unlike the double prices above.
      ret.lastOrderPrice = Float.parseFloat(record.getText10());
      ret.lastError = record.getText11();
      ret.remark = record.getText12();
      ret.extAcct = record.getText13();
      return ret;
    } catch (Exception e) {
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
