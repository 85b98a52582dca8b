package com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest;

/**
 * One backtest holding of a symbol for an account at a date and time, with qty, market value,
 * close and cost prices.
 */
public class BackTestPosition {
	public int date;
	public int time;
	public String acctType;
	public String acct;
	public String symbol;
	public long qty;
	public double marketValue;
	public double barClosePrice;
	public double costPrice;

	@Override
	public String toString() {
		// Prints every field; the doubles use %f, so each shows six decimal places.
		return String.format("BackTestPosition==>data:%d, time:%d, acctType:%s, acct:%s,symbol:%s, qty:%d,marketValue:%f,barClosePrice:%f,costPrice:%f",
				date, time, acctType, acct, symbol, qty, marketValue, barClosePrice, costPrice);
	}
}
