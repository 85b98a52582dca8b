/*
 * Records one account's fund balance at a date and time in a backtest, and toString prints every
 * field.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest;

public class BackTestFund {
	public int date;
	public int time;
	public String acctType;
	public String acct;
	public double balance;

	@Override
	public String toString() {
		return String.format("BackTestFund==>data:%d, time:%d, acctType:%s, acct:%s, balance:%f",
				date, time, acctType, acct, balance);
	}
}
