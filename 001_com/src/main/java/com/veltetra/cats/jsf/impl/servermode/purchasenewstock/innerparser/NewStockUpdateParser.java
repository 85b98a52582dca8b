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
  private static NewStockUpdateData parseUpdate(byte[] body) {
    final ByteBuffer buffer = ByteBuffer.wrap(body);
    try {
      final NewStockUpdateData updData = new NewStockUpdateData();
      HeartbeatRecord hbRecord = HeartbeatRecord.getRootAsHeartbeatRecord(buffer);
      updData.catsAcct = hbRecord.getText0();
      updData.acctType = hbRecord.getText1();    // 业务账号类型
      updData.acct = hbRecord.getText2();        // 业务账号
      updData.instancdId = hbRecord.getText3();  // 实例Id
      updData.symbol = hbRecord.getText4();
      updData.allAmount = hbRecord.getFlag0();
      updData.qty = hbRecord.getNumber0();
      updData.extParam = hbRecord.getText5();
      updData.status = hbRecord.getText6();
      updData.lastMsg = hbRecord.getText8();     // 推送的消息文案
      return updData;
    } catch (Exception ex) {
      String errorMsg = new StringBuilder().append("failed to parser newStockUpdateData: ").append(ex.getMessage()).toString();
      throw new JStrategyRuntimeException(errorMsg);
    }
  }

  @Override
  public final SubscriberedObject parse(String topic, byte[] data) {
    return parseUpdate(data);
  }
}
