/*
 * Carries running execution counters for one algorithm instance as a pushed object. Every update
 * for that instance goes to the same handler thread because the hash comes from the instance id.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject;

import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;

/**
 * 算法实例执行统计
 */
public class AlgoInstanceExecStat implements SubscriberedObject {
	public String algoId;			// 算法编号
	public String algoInstanceId;	// 算法实例编号
	public String acctType;			// 账户类型
	public String acct;				// 账户
	public String symbol;			// 证券代码
	public TradeSide tradeSide;		// 买卖方向
	public int targetQty;			// 目标数量
	public int orderQty;			// 委托数量
	public double orderPrice;		// 委托价格
	public int filledQty;			// 成交数量
	public double avgPrice;			// 成交均价
	public int cancelQty;			// 撤单数量
	public int rejectQty;			// 废单数量
	public int pendingQty;			// 挂单数量
	public int orderCnt;			// 委托笔数
	public int filledCnt;			// 成交笔数
	public int cancelCnt;			// 撤单笔数
	public int rejectCnt;			// 废单笔数
	public String lastOrderNo;		// 最近委托号
	public String lastEntrustNo;	// 最近委托编号
	public int lastOrderStatus;		// 最近委托状态
	public String lastOrderType;	// 最近委托类型
	/**
	 * lastOrderPrice is a float while orderPrice is a double, so the latest price keeps only about
	 * seven significant digits.
	 */
	public float lastOrderPrice;	// 最近委托价格
	public String lastError;		// 最近错误
	public String remark;			// 备注
	public String extAcct;			// 扩展账户

	/**
	 * algoInstanceId must be non-null when this runs, because its own hashCode is called directly.
	 */
	@Override
	public int getHashCode() {
		// 同一算法实例的统计由同一线程按序处理
		return algoInstanceId.hashCode();
	}
}
