/*
 * Pushes the state of one algorithm instance, including the history-replay flags that mark
 * replayed messages and the final replay message.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject;

import java.util.HashMap;
import java.util.Map;

/**
 * 算法实例更新
 */
public class AlgoInstanceUpdate implements SubscriberedObject {
	public boolean isHistPub;			// 是否历史推送
	public boolean isHistPubFinished;	// 历史推送是否结束
	public String subReqId;				// 订阅请求编号
	public String algoId;				// 算法编号
	public String catsAcct;				// CATS账户
	public String algoInstanceId;		// 算法实例编号
	public boolean stopped;				// 是否已停止
	public String message;				// 消息
	/**
	 * The map starts empty, so a caller can read or add params without a null check unless the
	 * field is reassigned.
	 */
	public Map<String, String> params = new HashMap<String, String>();	// 算法参数
	public int startTime;				// 开始时间
	public int stopTime;				// 结束时间
	public int date;					// 日期
	public int time;					// 时间

	@Override
	public int getHashCode() {
		// 同一算法实例的更新由同一线程按序处理
		// 历史推送结束标志不带编号，为0
		return java.util.Objects.hashCode(algoInstanceId);
	}
}
