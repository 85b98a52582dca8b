/*
 * Turns a pushed message body into a NewStockUpdateData by reading it as a HeartbeatRecord
 * flatbuffer and copying its account, instance, symbol, amount, quantity, status and message
 * fields. parse ignores the topic and hands the bytes to parseUpdate. Any exception raised while
 * reading the buffer is rethrown as JStrategyRuntimeException, with the original exception message
 * appended.
 */
package com.veltetra.cats.jsf.impl.servermode.purchasenewstock.innerparser;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.NewStockUpdateData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SubscriberedObject;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.HeartbeatRecord;
import com.veltetra.cats.jsf.impl.util.zmq.sub.ObjectParser;

import java.nio.ByteBuffer;

/**
 * 解析PurchaseNewStockUpdate
 *
 */
public final class NewStockUpdateParser implements ObjectParser {
  /**
   * The buffer wraps the caller's array without copying, so the array must not change while the
   * fields are being read.
   */
  private static NewStockUpdateData parseUpdate(byte[] body) {
    final ByteBuffer buffer = ByteBuffer.wrap(body);
    try {
      final NewStockUpdateData updData = new NewStockUpdateData();
      HeartbeatRecord hbRecord = HeartbeatRecord.getRootAsHeartbeatRecord(buffer);
      updData.catsAcct = hbRecord.getCatsAcct();
      updData.acctType = hbRecord.getAcctType();    // 业务账号类型
      updData.acct = hbRecord.getAcct();        // 业务账号
      updData.instancdId = hbRecord.getInstanceId();  // 实例Id
      updData.symbol = hbRecord.getSymbol();
      updData.allAmount = hbRecord.getAllAmount();
      updData.qty = hbRecord.getQty();
      updData.extParam = hbRecord.getExtParam();
      updData.status = hbRecord.getStatus();
      updData.lastMsg = hbRecord.getMessage();     // 推送的消息文案
      return updData;
    } catch (Exception ex) {
      // The cause is not chained; only its message text survives in the new exception.
      String errorMsg = new StringBuilder().append("failed to parser newStockUpdateData: ").append(ex.getMessage()).toString();
      throw new JStrategyRuntimeException(errorMsg);
    }
  }

  @Override
  public final SubscriberedObject parse(String topic, byte[] data) {
    // The topic is not used, so every topic routed here is decoded the same way.
    return parseUpdate(data);
  }
}
