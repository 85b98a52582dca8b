package com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest;

/**
 * One market-data bar in a backtest, with date, time, frequency, symbol and open, high, low and
 * close prices.
 */
public class BackTestMDBar {
	public int date;
	public int time;
	public String frequency;
	public String symbol;
	public double openPrice;
	public double highPrice;
	public double lowPrice;
	public double closePrice;

	@Override
	public String toString() {
		// Formats prices with %f, which gives six decimal places; for example 10.5 prints as
		// 10.500000.
		return String.format("BackTestMDBar==>data:%d, time:%d, frequency:%s, symbol:%s, openPrice:%f,highPrice:%f,lowPrice:%f,closePrice:%f",
				date, time, frequency, symbol, openPrice, highPrice, lowPrice, closePrice);
	}
}
