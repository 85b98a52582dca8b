/*
 * Holds one trade fill from pushes or queries. quantity is a long and the side stays as text, and
 * fills for one orderNo share a thread.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject;

/**
 * 成交（交易数据服务推送及查询结果）
 */
public class Trade implements SubscriberedObject {
	public String acctType;		// 账户类型
	public String acct;			// 账户
	public String symbol;		// 证券代码
	public long quantity;		// 成交数量
	public double price;		// 成交价格
	public double balance;		// 成交金额
	public String tradeSide;	// 买卖方向
	public String tradeType;	// 成交类型
	public String orderNo;		// 委托号
	public String tradeNo;		// 成交编号
	public String time;			// 成交时间
	public String extAcct;		// 扩展账户

	/**
	 * orderNo must be non-null here.
	 */
	@Override
	public int getHashCode() {
		// 同一委托的成交由同一线程按序处理
		return orderNo.hashCode();
	}
}
