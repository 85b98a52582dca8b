/*
 * Mutable holder for one daily bar whose fields are all public and set directly by whoever fills
 * it. toString renders the fields as a labelled comma-separated line for logging.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.bardata;

/**
 * 历史日K线
 *
 */
public class HisDayMarketData {
	/**
	 * 交易日
	 */
	public int tradedate; 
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
	 * 昨收价*100
	 */
	public float prevClose; 
	/**
	 * 成交量
	 */
	public long volume; 
	/**
	 * 成交额*100
	 */
	public long turnover; 
	/**
	 * 结算价
	 */
	public float settle; 
	/**
	 * 昨结价
	 */
	public float prevSettle;
	
	/**
	 * The labels "preClose" and "preSettle" differ from the field names prevClose and prevSettle,
	 * so search logs by those labels.
	 */
	@Override
	public String toString() {
		// The %f format prints float fields with six decimals, and volume and turnover print as
		// whole numbers.
		return String.format(
				"tradedate:%d,"
				+ "open:%f,"
				+ "close:%f,"
				+ "high:%f,"
				+ "low:%f,"
				+ "preClose:%f,"
				+ "volume:%d,"
				+ "turnover:%d,"
				+ "settle:%f,"
				+ "preSettle:%f",
				tradedate,
				open,
				close,
				high,
				low,
				prevClose,
				volume,
				turnover,
				settle,
				prevSettle);
	}
}
