/*
 * Mutable holder for one historical minute bar, with public fields and no validation. toString
 * renders the fields as a labelled comma-separated line.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.bardata;

/**
 * 历史Bar数据
 *
 */
public class HisMinMarketData {
	/**
	 * 交易日
	 */
	public int tradedate;
	/**
	 * 交易时间
	 */
	public int tradetime;
	/**
	 * 开盘价*100
	 */
	public float open;
	/**
	 * 收盘价*100
	 */
	public float close; 
	/**
	 * 最高价*100
	 */
	public float high; 
	/**
	 * 最低价*100
	 */
	public float low; 
	/**
	 * 成交量
	 */
	public long volume; 
	/**
	 * 成交额*100
	 */
	public long turnover; 
	
	@Override
	public String toString() {
		// Labels match the field names, and prices print with six decimals. The integer fields
		// tradedate and tradetime print as raw numbers without any date or time formatting.
		return String.format(
				"tradedate:%d,"
				+ "tradetime:%d,"
				+ "open:%f,"
				+ "close:%f,"
				+ "high:%f,"
				+ "low:%f,"
				+ "volume:%d,"
				+ "turnover:%d",
				tradedate,
				tradetime,
				open,
				close,
				high,
				low,
				volume,
				turnover);
	}
}
