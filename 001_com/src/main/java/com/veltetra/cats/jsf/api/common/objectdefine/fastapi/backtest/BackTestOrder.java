/*
 * One backtest order, with account, symbol, side, type, ordered and filled quantities, prices,
 * filled amount and fee.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest;

public class BackTestOrder {
	public int date;
	public int time;
	public String acctType;
	public String acct;
	public String symbol;
	public String tradeSide;
	public String orderType;
	public long orderQty;
	public double orderPrice;
	public long filledQty;
	public double filledAmt;
	public double fee;

	@Override
	public String toString() {
		// Leaves orderType, filledAmt and fee out of the text; the longs print through %d.
		return String.format("BackTestOrder==>data:%d, time:%d, acctType:%s, acct:%s, symbol:%s, tradeSide:%s,orderQty:%d, orderPrice:%f,filledQty:%d",
				date, time, acctType, acct, symbol, tradeSide, orderQty, orderPrice, filledQty);
	}
}
