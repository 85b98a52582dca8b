/*
 * Mutable holder for one intraday one-minute bar. Its fields are filled directly, and toString
 * renders them as a labelled line.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.bardata;

/**
 * 当天数据
 */
public class TodayMin1Bar {
	/**
	 * Bar日期
	 */	
	public String date;
	/**
	 * Bar时间
	 */
	public String time;
	/**
	 * 开盘价*100
	 */
	public double openPrice;
	/**
	 * 收盘价*100
	 */
	public double closePrice;
	/**
	 * 最高价*100
	 */
	public double highPrice;
	/**
	 * 最低价*100
	 */
	public double lowPrice;
	/**
	 * 昨日收盘价*100
	 */
	public double preClosePrice;
	/**
	 * 成交量
	 */
	public long volume;
	/**
	 * 成交额*100
	 */
	public double turnOver;
	
	/**
	 * The date and time fields are strings printed unchanged with %s, and a null value prints as
	 * "null". Turnover is a double here, printed with %f, unlike the long turnover in the
	 * historical bars.
	 */
	@Override
	public String toString() {
		return String.format(
				"date:%s,"
				+ "time:%s,"
				+ "openPrice:%f,"
				+ "closePrice:%f,"
				+ "highPrice:%f,"
				+ "lowPrice:%f,"
				+ "preClosePrice:%f,"
				+ "volume:%d,"
				+ "turnOver:%f",
				date,
				time,
				openPrice,
				closePrice,
				highPrice,
				lowPrice,
				preClosePrice,
				volume,
				turnOver);
	}
}
