/*
 * Pushes one market snapshot for a symbol with ten levels on each side of the book. All snapshots
 * for a symbol hash alike, so one thread sees them in arrival order.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject;

import java.util.Arrays;

/**
 * 实时行情
 */
public class RealMarketData implements SubscriberedObject {
	public String symbol;			// 证券代码
	public String date;				// 日期
	public String time;				// 时间
	public int stopMark;			// 停牌标志
	public int ncjbs;				// 成交笔数
	public String futureCode;		// 期货代码
	public String stockName;		// 证券名称
	public double lastPrice;		// 最新价
	public double openPrice;		// 开盘价
	public double highPrice;		// 最高价
	public double lowPrice;			// 最低价
	public double preClosePrice;	// 昨收价
	public double closePrice;		// 收盘价
	public double upperLimit;		// 涨停价
	public double lowerLimit;		// 跌停价
	public double settlement;		// 结算价
	public double preSettlement;	// 昨结算价
	/**
	 * Each depth array is pre-sized to ten with index 0 holding level one, so bidPrices[0] pairs
	 * with bidVolumes[0]; levels that are never filled stay 0.
	 */
	public double[] bidPrices = new double[10];	// 买一至买十价
	public double[] askPrices = new double[10];	// 卖一至卖十价
	public double turnover;			// 成交额
	public float peRatio1;			// 市盈率1
	public float peRatio2;			// 市盈率2
	public double preDelta;			// 昨虚实度
	public double curDelta;			// 今虚实度
	/**
	 * openInterest, volume and curVolume are longs, while the per-level volumes are ints.
	 */
	public long openInterest;		// 持仓量
	public long preOpenInterest;	// 昨持仓量
	public long volume;				// 成交量
	public long curVolume;			// 现手
	public int[] bidVolumes = new int[10];	// 买一至买十量
	public int[] askVolumes = new int[10];	// 卖一至卖十量
	public float IOPV;				// 基金净值估值
	public double accer;			// 涨速（行情源未提供，恒为0）
	public double weightedAvgBidPrice;	// 加权平均委买价
	public double weightedAvgAskPrice;	// 加权平均委卖价
	public int status;				// 状态

	/**
	 * symbol must be non-null when this is called.
	 */
	@Override
	public int getHashCode() {
		// 同一证券的行情由同一线程按序处理
		return symbol.hashCode();
	}

	@Override
	public String toString() {
		// Each depth array prints through Arrays.toString, for example [10.5, 10.49, ...]. Fields
		// such as settlement, openInterest and IOPV are left out of the line.
		return String.format("RealMarketData===>symbol:%s,date:%s,time:%s,lastPrice:%f,openPrice:%f,highPrice:%f,lowPrice:%f,preClosePrice:%f,"
				+ "upperLimit:%f,lowerLimit:%f,volume:%d,turnover:%f,bidPrices:%s,bidVolumes:%s,askPrices:%s,askVolumes:%s,status:%d",
				symbol, date, time, lastPrice, openPrice, highPrice, lowPrice, preClosePrice, upperLimit, lowerLimit, volume, turnover,
				Arrays.toString(bidPrices), Arrays.toString(bidVolumes), Arrays.toString(askPrices), Arrays.toString(askVolumes), status);
	}
}
