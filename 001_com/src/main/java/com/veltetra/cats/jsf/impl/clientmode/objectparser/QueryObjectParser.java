/*
 * Maps order-update and query results into model objects. parse decodes an order-update message
 * through JStrategyUtils.parseOrderUpdates and returns only its first entry. The two static
 * helpers copy fields by key from CommonData rows into PositionDetailData and TodayLastMin1Bar
 * lists. Numeric fields are parsed directly, so a missing or non-numeric value throws out of the
 * method.
 */
package com.veltetra.cats.jsf.impl.clientmode.objectparser;

import com.veltetra.cats.jsf.api.common.objectdefine.bardata.TodayLastMin1Bar;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CommonData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.PositionDetailData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SubscriberedObject;
import com.veltetra.cats.jsf.impl.util.zmq.sub.ObjectParser;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.util.ArrayList;

/**
 * zmq消息订阅接收，用于接收查询持仓类JSON消息
 */
public final class QueryObjectParser implements ObjectParser {

	/**
	 * 反序列化订单状态更新数据
	 * @param topic 对应topic，用于区分订阅频道
	 * @param content JSON消息内容主体
	 */
	@Override
	public SubscriberedObject parse(String topic, byte[] content) {
		// The topic is ignored.
		ArrayList<OrderUpdateData> modelData = JStrategyUtils.parseOrderUpdates(content);
		
		// Only the first update is returned, and an empty result makes get(0) throw
		// IndexOutOfBoundsException.
		return modelData.get(0);
	}
	
	/**
	 * 反序列化持仓查询数据
	 * @param data 持仓数据
	 */
	public static ArrayList<PositionDetailData> parsePositionDetails(ArrayList<CommonData> data) {
		// The input rows were already extracted by the caller, and the output list keeps their
		// order, one PositionDetailData per row.
		ArrayList<PositionDetailData> modelData = new ArrayList<PositionDetailData>();
		for (CommonData item : data) {
			PositionDetailData modelItem = new PositionDetailData();
			modelItem.tradeNo = item.getData().get("TradeNo");
			modelItem.symbol = item.getData().get("Symbol");
			modelItem.hedgeFlag = item.getData().get("HedgeFlag");
			modelItem.direction = item.getData().get("Direction");
			modelItem.OpenDate = item.getData().get("OpenDate");
			modelItem.volume = Integer.parseInt(item.getData().get("Volume"));
			modelItem.openPrice = Double.parseDouble(item.getData().get("OpenPrice"));
			modelItem.tradingDay = item.getData().get("TradingDay");
			modelItem.tradeType = item.getData().get("TradeType");
			modelItem.combInstrumentID = item.getData().get("CombInstrumentID");
			modelItem.closeProfitByDate = Double.parseDouble(item.getData().get("CloseProfitByDate"));
			modelItem.closeProfitByTrade = Double.parseDouble(item.getData().get("CloseProfitByTrade"));
			modelItem.positionProfitByDate = Double.parseDouble(item.getData().get("PositionProfitByDate"));
			modelItem.positionProfitByTrade = Double.parseDouble(item.getData().get("PositionProfitByTrade"));
			modelItem.margin = Double.parseDouble(item.getData().get("Margin"));
			// settlementPrice is filled from the "LastSettlementPrice" key.
			modelItem.settlementPrice = Double.parseDouble(item.getData().get("LastSettlementPrice"));
			modelItem.closeVolume = Integer.parseInt(item.getData().get("CloseVolume"));
			modelItem.closeAmount = Double.parseDouble(item.getData().get("CloseAmount"));
			modelData.add(modelItem);
		}

		return modelData;
	}

	/**
	 * 反序列化当日最新的一分钟的K线图
	 * @param content 返回内容主体
	 */
	public static ArrayList<TodayLastMin1Bar> parseTodayLastMin1Bars(byte[] content) {
		// Rows are taken from the "todayLast1Min1Bar" tag of the response.
		ArrayList<CommonData> data = JStrategyUtils.parseCommonData(content, "todayLast1Min1Bar");
		ArrayList<TodayLastMin1Bar> modelData = new ArrayList<TodayLastMin1Bar>();
		
		for (CommonData item : data) {
			TodayLastMin1Bar modelItem = new TodayLastMin1Bar();
			// The bar fields are written into the todayMin1Bar object that the TodayLastMin1Bar
			// holds.
			modelItem.todayMin1Bar.date = item.getData().get("Date");
			modelItem.todayMin1Bar.time = item.getData().get("Time");
			modelItem.todayMin1Bar.openPrice = Double.parseDouble(item.getData().get("OpenPrice"));
			modelItem.todayMin1Bar.closePrice = Double.parseDouble(item.getData().get("ClosePrice"));			
			modelItem.todayMin1Bar.highPrice = Double.parseDouble(item.getData().get("HighPrice"));
			modelItem.todayMin1Bar.lowPrice = Double.parseDouble(item.getData().get("LowPrice"));
			modelItem.todayMin1Bar.preClosePrice = Double.parseDouble(item.getData().get("PreClosePrice"));
			modelItem.todayMin1Bar.volume = Long.parseLong(item.getData().get("Volume"));
			modelItem.todayMin1Bar.turnOver = Double.parseDouble(item.getData().get("TurnOver"));
			// The symbol is trimmed of surrounding whitespace, and a row without "Symbol" throws
			// NullPointerException here.
			modelItem.symbol = item.getData().get("Symbol").trim();
			modelData.add(modelItem);
		}
		
		return modelData;
	}
}
