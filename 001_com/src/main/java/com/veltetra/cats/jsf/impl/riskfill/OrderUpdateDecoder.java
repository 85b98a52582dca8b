package com.veltetra.cats.jsf.impl.riskfill;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SubscriberedObject;
import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.tds.TdsDetail;
import com.veltetra.cats.jsf.impl.util.zmq.sub.ObjectParser;

import java.nio.ByteBuffer;

/**
 * Maps TdsDetail fields onto OrderUpdateData. The TdsDetail field names do not describe the order
 * data they carry, so this mapping is the only link between them.
 */
public final class OrderUpdateDecoder implements ObjectParser {

    public static OrderUpdateData toOrderUpdateData(TdsDetail tdsDetail){
        OrderUpdateData orderUpdateData = new OrderUpdateData();
        orderUpdateData.acctType = tdsDetail.getCode();// 账户类型
        orderUpdateData.acct = tdsDetail.getTitle();// 账户
        orderUpdateData.catsAcct = tdsDetail.getDescription();
        orderUpdateData.symbol = tdsDetail.getSymbol();// 证券代码
        // The int casts narrow wider source values. Values beyond int range are not preserved.
        orderUpdateData.qty = (int)tdsDetail.getQuantity();// 委托数量
        orderUpdateData.price = tdsDetail.getPrice();// 委托价格
        orderUpdateData.side = TradeSide.getTradeSideByValue(tdsDetail.getCurrency());// 买卖方向
        orderUpdateData.type = tdsDetail.getExchange();// 委托类型
        orderUpdateData.param = tdsDetail.getMarket();// 参数
        orderUpdateData.orderNo = tdsDetail.getSector();// 委托号
        // getNotes also feeds counterOrderNo below, so entrustNo and counterOrderNo always hold
        // the same value.
        orderUpdateData.entrustNo = tdsDetail.getNotes();// 委托编号
        orderUpdateData.corrType = tdsDetail.getIsin();
        orderUpdateData.corrID = tdsDetail.getCusip();
        orderUpdateData.filledQty = (int)tdsDetail.getVolume();// 已成交数量
        orderUpdateData.avgPrice = tdsDetail.getRate();// 成交均价
        orderUpdateData.cancelQty = (int)tdsDetail.getSettlementDate();// 撤单数量
        orderUpdateData.lastTime = tdsDetail.getStatus();// 最后更新时间
        orderUpdateData.status = tdsDetail.getLotSize();// 委托状态
        orderUpdateData.orderTime = tdsDetail.getComment();
        orderUpdateData.orderDate = tdsDetail.getSedol();// 委托日期
        orderUpdateData.counterOrderNo = tdsDetail.getNotes();
        orderUpdateData.counterTradeNo = tdsDetail.getOwner();
        orderUpdateData.lastFilledQty = (int)tdsDetail.getTimestamp();
        orderUpdateData.lastAvgPrice = tdsDetail.getStrike();
        orderUpdateData.version = tdsDetail.getDecimals();
        orderUpdateData.payload = tdsDetail.getRemark();
        orderUpdateData.originalOrderNo = tdsDetail.getAlias();
        orderUpdateData.stockAcct = tdsDetail.getAltCode();
        orderUpdateData.text = tdsDetail.getTicker();
        // sourceid is always empty from this decoder.
        orderUpdateData.sourceid = "";
        orderUpdateData.extAcct = tdsDetail.getVersionTag();
        return orderUpdateData;
    }

    private static OrderUpdateData parseOrderUpdate(byte[] bytes){
        try {
            TdsDetail tdsDetail = TdsDetail.getRootAsTdsDetail(ByteBuffer.wrap(bytes));
            OrderUpdateData orderUpdateData = toOrderUpdateData(tdsDetail);
            return orderUpdateData;
        }catch(Exception e){
            // Parse failures surface as JStrategyRuntimeException carrying the cause's message.
            throw new JStrategyRuntimeException("failed to parser orderUpdate: " + e.getMessage());
        }
    }

    @Override
    public SubscriberedObject parse(String topic, byte[] payload) {
        return parseOrderUpdate(payload);
    }
}
