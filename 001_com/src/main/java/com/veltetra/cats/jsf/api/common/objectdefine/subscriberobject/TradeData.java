/*
 * Pushes one trade report with its side as a TradeSide enum; reports for one orderNo hash alike,
 * and toString prints every field.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject;

import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;

/**
 * 成交回报
 */
public class TradeData implements SubscriberedObject {
	public String acctType;		// 账户类型
	public String acct;			// 账户
	public String symbol;		// 证券代码
	public TradeSide side;		// 买卖方向
	public String orderNo;		// 委托号
	public String tradeNo;		// 成交编号
	public int qty;				// 成交数量
	public double price;		// 成交价格
	public String tradeTime;	// 成交时间
	public String tradeType;	// 成交类型

	/**
	 * orderNo must be non-null here, because its hashCode is called directly.
	 */
	@Override
	public int getHashCode() {
		// 同一委托的成交由同一线程按序处理
		return orderNo.hashCode();
	}

	@Override
	public String toString() {
		// %f prints price with six decimals, so 3.2 appears as 3.200000.
		return String.format("TradeData===>acctType:%s,acct:%s,symbol:%s,side:%s,orderNo:%s,tradeNo:%s,qty:%d,price:%f,tradeTime:%s,tradeType:%s",
				acctType, acct, symbol, side, orderNo, tradeNo, qty, price, tradeTime, tradeType);
	}
}
