/*
 * Turns subscribed market data messages into model objects. parse decodes a UTF-8,
 * separator-delimited real-time quote by fixed field position. parseTodayMin1Bars separately maps
 * rows that JStrategyUtils.parseCommonData extracts under the "TodayMin1Bar" tag into TodayMin1Bar
 * objects.
 */
package com.veltetra.cats.jsf.impl.clientmode.objectparser;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.TodayMin1Bar;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CommonData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.RealMarketData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SubscriberedObject;
import com.veltetra.cats.jsf.impl.clientmode.EventNames;
import com.veltetra.cats.jsf.impl.util.zmq.sub.ObjectParser;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.util.ArrayList;

/**
 * zmq消息订阅接收，用于接收查询行情类消息
 */
public final class MarketDataParser implements ObjectParser {

	/**
	 * 反序列化实时行情数据，按分隔符拆分后按字段位置取值
	 * @param content 消息内容主体
	 */
	private static RealMarketData parseRealMarketData(byte[] content) {
		try {
			// The bytes are read as UTF-8, and split with a limit of -1 keeps empty trailing
			// fields so that field positions do not shift.
			String body = new String(content, "UTF-8");
			RealMarketData data = new RealMarketData();
			String[] elems = body.split(EventNames.separator, -1);
			// Fields 0 and 1 are not read, and the quote data starts at index 2.
			data.symbol = elems[2];
			data.date = elems[3];
			data.time = elems[4];
			data.stopMark = Integer.parseInt(elems[5]);
			data.ncjbs = Integer.parseInt(elems[6]);
			data.futureCode = elems[7];
			data.stockName = elems[8];
			data.lastPrice = Double.parseDouble(elems[9]);
			data.openPrice = Double.parseDouble(elems[10]);
			data.highPrice = Double.parseDouble(elems[11]);
			data.lowPrice = Double.parseDouble(elems[12]);
			data.preClosePrice = Double.parseDouble(elems[13]);
			data.closePrice = Double.parseDouble(elems[14]);
			data.upperLimit = Double.parseDouble(elems[15]);
			data.lowerLimit = Double.parseDouble(elems[16]);
			data.settlement = Double.parseDouble(elems[17]);
			data.preSettlement = Double.parseDouble(elems[18]);
			// Ten bid prices are read from indexes 19 to 28, and the ten ask prices follow at 29
			// to 38.
			for (int i = 0; i < 10; ++i) {
				data.bidPrices[i] = Double.parseDouble(elems[i + 19]);
			}
			for (int i = 0; i < 10; ++i) {
				data.askPrices[i] = Double.parseDouble(elems[i + 29]);
			}
			data.turnover = Double.parseDouble(elems[39]);
			data.peRatio1 = Float.parseFloat(elems[40]);
			data.peRatio2 = Float.parseFloat(elems[41]);
			data.preDelta = Double.parseDouble(elems[42]);
			data.curDelta = Double.parseDouble(elems[43]);
			data.openInterest = Long.parseLong(elems[44]);
			data.preOpenInterest = Long.parseLong(elems[45]);
			data.volume = Long.parseLong(elems[46]);
			data.curVolume = Long.parseLong(elems[47]);
			// Ten bid volumes are read from 48 to 57, and ten ask volumes from 58 to 67.
			for (int i = 0; i < 10; ++i) {
				data.bidVolumes[i] = Integer.parseInt(elems[i + 48]);
			}
			for (int i = 0; i < 10; ++i) {
				data.askVolumes[i] = Integer.parseInt(elems[i + 58]);
			}
			data.IOPV = Float.parseFloat(elems[68]);
			// Indexes 69 and 70 are skipped, and the message needs at least 74 fields because
			// index 73 is read last.
			data.weightedAvgBidPrice = Double.parseDouble(elems[71]);
			data.weightedAvgAskPrice = Double.parseDouble(elems[72]);
			data.status = Integer.parseInt(elems[73]);
			
			return data;
		} catch (JStrategyRuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new JStrategyRuntimeException("failed to parse message, reason : " + ex.getMessage());
		}
	}
	
	/**
	 * 反序列化实时行情数据
	 * @param topic 对应topic，用于区分订阅频道
	 * @param content 消息内容主体
	 */
	@Override
	public SubscriberedObject parse(String topic, byte[] content) {	
		// The topic is not used, so every message given to this parser is decoded as a real-time
		// quote.
		return parseRealMarketData(content);
	}

	/**
	 * 反序列化当日一分钟K线数据
	 * @param content 返回数据Json消息主体
	 */
	public static ArrayList<TodayMin1Bar> parseTodayMin1Bars(byte[] content) {
		ArrayList<CommonData> data = JStrategyUtils.parseCommonData(content, "TodayMin1Bar");
		ArrayList<TodayMin1Bar> modelData = new ArrayList<TodayMin1Bar>();
		
		for (CommonData item : data) {
			TodayMin1Bar modelItem = new TodayMin1Bar();
			
			// Missing keys give null, and Double.parseDouble or Long.parseLong then throws, which
			// is not caught here.
			modelItem.date = item.getData().get("Date");
			modelItem.time = item.getData().get("Time");
			modelItem.openPrice = Double.parseDouble(item.getData().get("OpenPrice"));
			modelItem.closePrice = Double.parseDouble(item.getData().get("ClosePrice"));			
			modelItem.highPrice = Double.parseDouble(item.getData().get("HighPrice"));
			modelItem.lowPrice = Double.parseDouble(item.getData().get("LowPrice"));
			modelItem.preClosePrice = Double.parseDouble(item.getData().get("PreClosePrice"));
			modelItem.volume = Long.parseLong(item.getData().get("Volume"));
			modelItem.turnOver = Double.parseDouble(item.getData().get("TurnOver"));
			modelData.add(modelItem);
		}
		
		return modelData;
	}
}
