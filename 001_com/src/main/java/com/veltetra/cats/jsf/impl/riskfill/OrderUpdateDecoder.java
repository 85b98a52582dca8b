/*
 * Decodes order updates from FlatBuffers bytes into OrderUpdateData. parse is the ObjectParser
 * entry point. It hands the payload to parseOrderUpdate, which reads a TdsOrder root from the
 * wrapped buffer and copies it field by field through toOrderUpdateData. RiskFillClient also calls
 * toOrderUpdateData directly for each order in a queried list. The topic argument is ignored.
 */
package com.veltetra.cats.jsf.impl.riskfill;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SubscriberedObject;
import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.tds.TdsOrder;
import com.veltetra.cats.jsf.impl.util.zmq.sub.ObjectParser;

import java.nio.ByteBuffer;

/**
 * Maps TdsOrder fields onto OrderUpdateData.
 */
public final class OrderUpdateDecoder implements ObjectParser {

    /**
     * Builds a new OrderUpdateData from one TdsOrder. Beyond plain copies, the only changes are
     * the int casts, the side lookup and the fixed sourceid.
     */
    public static OrderUpdateData toOrderUpdateData(TdsOrder tdsDetail){
        OrderUpdateData orderUpdateData = new OrderUpdateData();
        orderUpdateData.acctType = tdsDetail.acctType();// 账户类型
        orderUpdateData.acct = tdsDetail.acct();// 账户
        orderUpdateData.catsAcct = tdsDetail.catsAcct();
        orderUpdateData.symbol = tdsDetail.symbol();// 证券代码
        // qty, filledQty, cancelQty and lastFilledQty are cast to int, so a value outside the int
        // range does not come through unchanged.
        orderUpdateData.qty = (int)tdsDetail.qty();// 委托数量
        orderUpdateData.price = tdsDetail.price();// 委托价格
        orderUpdateData.side = TradeSide.getTradeSideByValue(tdsDetail.side());// 买卖方向
        orderUpdateData.type = tdsDetail.type();// 委托类型
        orderUpdateData.param = tdsDetail.param();// 参数
        orderUpdateData.orderNo = tdsDetail.orderNo();// 委托号
        // counterOrderNo also feeds the field of that name below, so entrustNo and counterOrderNo always hold
        // the same value.
        orderUpdateData.entrustNo = tdsDetail.counterOrderNo();// 委托编号
        orderUpdateData.corrType = tdsDetail.corrType();
        orderUpdateData.corrID = tdsDetail.corrID();
        orderUpdateData.filledQty = (int)tdsDetail.filledQty();// 已成交数量
        orderUpdateData.avgPrice = tdsDetail.avgPrice();// 成交均价
        orderUpdateData.cancelQty = (int)tdsDetail.cancelQty();// 撤单数量
        orderUpdateData.lastTime = tdsDetail.lastTime();// 最后更新时间
        orderUpdateData.status = tdsDetail.status();// 委托状态
        orderUpdateData.orderTime = tdsDetail.orderTime();
        orderUpdateData.orderDate = tdsDetail.orderDate();// 委托日期
        orderUpdateData.counterOrderNo = tdsDetail.counterOrderNo();
        orderUpdateData.counterTradeNo = tdsDetail.counterTradeNo();
        orderUpdateData.lastFilledQty = (int)tdsDetail.lastFilledQty();
        orderUpdateData.lastAvgPrice = tdsDetail.lastAvgPrice();
        orderUpdateData.version = tdsDetail.version();
        orderUpdateData.payload = tdsDetail.payload();
        orderUpdateData.originalOrderNo = tdsDetail.originalOrderNo();
        orderUpdateData.stockAcct = tdsDetail.stockAcct();
        orderUpdateData.text = tdsDetail.text();
        // sourceid has no TdsOrder field behind it and is set to the empty string for every
        // decoded order.
        orderUpdateData.sourceid = "";
        orderUpdateData.extAcct = tdsDetail.extAcct();
        return orderUpdateData;
    }

    private static OrderUpdateData parseOrderUpdate(byte[] bytes){
        try {
            // Any exception while reading the buffer or mapping fields, such as from a truncated
            // payload, is rethrown as JStrategyRuntimeException. Only the cause's message text is
            // kept.
            TdsOrder tdsDetail = TdsOrder.getRootAsTdsOrder(ByteBuffer.wrap(bytes));
            OrderUpdateData orderUpdateData = toOrderUpdateData(tdsDetail);
            return orderUpdateData;
        }catch(Exception e){
            throw new JStrategyRuntimeException("failed to parser orderUpdate: " + e.getMessage());
        }
    }

    @Override
    public SubscriberedObject parse(String topic, byte[] payload) {
        // Called with each received payload. The returned OrderUpdateData is what subscribers
        // receive as the SubscriberedObject.
        return parseOrderUpdate(payload);
    }
}
