/*
 * Pushes running counters for one strategy trade. All updates for a sourceID hash to the same
 * thread, and toString renders every field on one log line.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject;

/**
 * 策略交易执行统计
 */
public class StrategyTradeExecStatData implements SubscriberedObject {
	public String sourceID;			// 来源编号
	public String status;			// 状态
	public String acctType;			// 账户类型
	public String acct;				// 账户
	public String symbol;			// 证券代码
	/**
	 * tradeSide and lastOrderStatus are plain strings here, unlike the TradeSide enum and the int
	 * status used by the algorithm instance statistics.
	 */
	public String tradeSide;		// 买卖方向
	public int targetQty;			// 目标数量
	public int orderQty;			// 委托数量
	public int filledQty;			// 成交数量
	public int cancelQty;			// 撤单数量
	public int rejectQty;			// 废单数量
	public int orderCnt;			// 委托笔数
	public double orderPrice;		// 委托价格
	public double avgPrice;			// 成交均价
	public String lastOrderStatus;	// 最近委托状态
	public String lastError;		// 最近错误
	public String algoInstanceId;	// 算法实例编号

	/**
	 * sourceID must be non-null when this is called.
	 */
	@Override
	public int getHashCode() {
		// 同一策略交易的统计由同一线程按序处理
		return sourceID.hashCode();
	}

	@Override
	public String toString() {
		return String.format("StrategyTradeExecStatData===>sourceID:%s,status:%s,acctType:%s,acct:%s,symbol:%s,tradeSide:%s,targetQty:%d,orderQty:%d,"
				+ "filledQty:%d,cancelQty:%d,rejectQty:%d,orderCnt:%d,orderPrice:%f,avgPrice:%f,lastOrderStatus:%s,lastError:%s,algoInstanceId:%s",
				sourceID, status, acctType, acct, symbol, tradeSide, targetQty, orderQty,
				filledQty, cancelQty, rejectQty, orderCnt, orderPrice, avgPrice, lastOrderStatus, lastError, algoInstanceId);
	}
}
