/*
 * Pushes the latest known state of one order, from quantity and price through fills, cancels and
 * counter numbers. getHashCode pins each order to a fixed thread, and toString builds a log line.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject;

import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;

/**
 * 委托状态更新
 */
public class OrderUpdateData implements SubscriberedObject {
	public String acctType;			// 账户类型
	public String acct;				// 账户
	public String catsAcct;			// CATS账户
	public String symbol;			// 证券代码
	public int qty;					// 委托数量
	public double price;			// 委托价格
	/**
	 * side uses the TradeSide enum, so the log line prints that constant's string form.
	 */
	public TradeSide side;			// 买卖方向
	public String type;				// 委托类型
	public String param;			// 委托参数
	public String orderNo;			// 委托号
	public String entrustNo;		// 委托编号
	public String corrType;			// 关联类型
	public String corrID;			// 关联编号
	public int filledQty;			// 已成交数量
	public double avgPrice;			// 成交均价
	public int cancelQty;			// 撤单数量
	public String lastTime;			// 最后更新时间
	/**
	 * status is a raw int, and no enum in this class names its values.
	 */
	public int status;				// 委托状态
	public String orderTime;		// 委托时间
	public String orderDate;		// 委托日期
	public String counterOrderNo;	// 柜台委托号
	public String counterTradeNo;	// 柜台成交号
	public int lastFilledQty;		// 最近成交数量
	public double lastAvgPrice;		// 最近成交均价
	public int version;				// 版本
	public String payload;			// 附加数据
	public String originalOrderNo;	// 原委托号
	public String stockAcct;		// 股东账户
	public String text;				// 说明
	public String sourceid;			// 来源编号
	public String extAcct;			// 扩展账户
	public boolean isHistPub;		// 是否历史推送
	public boolean isHistPubFinished;	// 历史推送是否结束
	public String histPubErrCode;	// 历史推送错误码

	@Override
	public int getHashCode() {
		// 同一委托的更新由同一线程按序处理
		// 历史推送结束标志不带编号，为0
		return java.util.Objects.hashCode(orderNo);
	}

	@Override
	public String toString() {
		// The log line covers only some of the fields, leaving out entrustNo, the counter numbers,
		// version, payload and the history flags. %f prints six decimals, so a price of 10.5
		// appears as 10.500000, and null strings print as null.
		return String.format("OrderUpdateData===>acctType:%s,acct:%s,catsAcct:%s,symbol:%s,qty:%d,price:%f,side:%s,type:%s,param:%s,orderNo:%s,"
				+ "corrType:%s,corrID:%s,filledQty:%d,avgPrice:%f,cancelQty:%d,status:%d,orderTime:%s,orderDate:%s,lastTime:%s,text:%s,sourceid:%s",
				acctType, acct, catsAcct, symbol, qty, price, side, type, param, orderNo,
				corrType, corrID, filledQty, avgPrice, cancelQty, status, orderTime, orderDate, lastTime, text, sourceid);
	}
}
