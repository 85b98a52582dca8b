/*
 * Pushes the status of one new-stock subscription instance; updates that share an instancdId hash
 * alike and are handled in order on one thread.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject;

/**
 * 新股申购状态更新
 */
public class NewStockUpdateData implements SubscriberedObject {
	public String catsAcct;		// CATS账户
	public String acctType;		// 业务账号类型
	public String acct;			// 业务账号
	public String instancdId;	// 实例Id
	public String symbol;		// 证券代码
	public boolean allAmount;	// 是否全额申购
	public int qty;				// 申购数量
	public String extParam;		// 扩展参数
	public String status;		// 状态
	public String lastMsg;		// 推送的消息文案

	/**
	 * instancdId must be non-null when this runs.
	 */
	@Override
	public int getHashCode() {
		// 同一实例的更新由同一线程按序处理
		return instancdId.hashCode();
	}
}
