/*
 * Decodes trade-related responses. parse maps every "StrategyTradeExecStatData" row into a
 * StrategyTradeExecStatData but returns only the first one. parseTrades maps "Trade" rows, which
 * use lower-case keys, into TradeData objects and resolves the side through
 * TradeSide.getTradeSideByValue. Quantity and price fields are parsed directly, so a missing or
 * bad value throws out of the method.
 */
package com.veltetra.cats.jsf.impl.clientmode.objectparser;

import com.veltetra.cats.jsf.api.common.objectdefine.query.CommonData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.StrategyTradeExecStatData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SubscriberedObject;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.TradeData;
import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;
import com.veltetra.cats.jsf.impl.util.zmq.sub.ObjectParser;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.util.ArrayList;

/**
 * zmq消息订阅接收，用于接收查询类JSON消息
 * 
 */
public final class TradeDataParser implements ObjectParser {

	/**
	 * 反序列化策略交易执行统计数据
	 * @param topic 对应topic，用于区分订阅频道
	 * @param content JSON消息内容主体
	 */
	@Override
	public SubscriberedObject parse(String topic, byte[] content) {
		// The topic is not used to choose how the message is decoded.
		ArrayList<CommonData> data = JStrategyUtils.parseCommonData(content, "StrategyTradeExecStatData");
		ArrayList<StrategyTradeExecStatData> modelData = new ArrayList<StrategyTradeExecStatData>();

		for (CommonData item : data) {
			StrategyTradeExecStatData modelItem = new StrategyTradeExecStatData();

			modelItem.sourceID = item.getData().get("SourceID");
			modelItem.status = item.getData().get("Status");
			modelItem.acctType = item.getData().get("AcctType");
			modelItem.acct = item.getData().get("Acct");
			modelItem.symbol = item.getData().get("Symbol");
			modelItem.tradeSide = item.getData().get("TradeSide");
			// Every count field goes through Integer.parseInt, so a missing key, which gives null,
			// throws NumberFormatException.
			modelItem.targetQty = Integer.parseInt(item.getData().get("TargetQty"));
			modelItem.orderQty = Integer.parseInt(item.getData().get("OrderQty"));
			modelItem.filledQty = Integer.parseInt(item.getData().get("FilledQty"));
			modelItem.cancelQty = Integer.parseInt(item.getData().get("CancelQty"));
			modelItem.rejectQty = Integer.parseInt(item.getData().get("RejectQty"));			
			modelItem.orderCnt = Integer.parseInt(item.getData().get("OrderCnt"));
			modelItem.orderPrice = Double.parseDouble(item.getData().get("OrderPrice"));
			modelItem.avgPrice = Double.parseDouble(item.getData().get("AvgPrice"));
			modelItem.lastOrderStatus = item.getData().get("LastOrderStatus");
			modelItem.lastError = item.getData().get("LastError");
			modelItem.algoInstanceId = item.getData().get("AlgoInstanceId");
			
			modelData.add(modelItem);
		}
		
		// Every row is converted, but only the first is returned, and an input with no rows makes
		// get(0) throw.
		return modelData.get(0);
	}

	/**
	 * 反序列化最近成交流水查询数据
	 * @param content 返回数据Json消息主体
	 */
	public static ArrayList<TradeData> parseTrades(byte[] content) {
		// The keys in these rows are in lower case, unlike the other parsers in this package.
		ArrayList<CommonData> data = JStrategyUtils.parseCommonData(content, "Trade");
		ArrayList<TradeData> modelData = new ArrayList<TradeData>();
		
		for (CommonData item : data) {
			TradeData modelItem = new TradeData();
			modelItem.acctType = item.getData().get("acctType");
			modelItem.acct = item.getData().get("acct");
			modelItem.symbol = item.getData().get("symbol");
			// The side text is converted to a TradeSide through TradeSide.getTradeSideByValue
			// instead of being stored as a string.
			modelItem.side = TradeSide.getTradeSideByValue(item.getData().get("tradeSide"));
			modelItem.orderNo = item.getData().get("orderNo");
			modelItem.tradeNo = item.getData().get("tradeNo");
			// The quantity comes from the "quantity" key and the trade time from "time", not from
			// keys named after the fields.
			modelItem.qty = Integer.parseInt(item.getData().get("quantity"));
			modelItem.price = Double.parseDouble(item.getData().get("price"));
			modelItem.tradeTime = item.getData().get("time");			
			modelItem.tradeType = item.getData().get("tradeType");			
			modelData.add(modelItem);
		}
		
		return modelData;
	}
}
