/*
 * Lists pushable system events; each constant is itself the pushed object and hashes to its
 * ordinal.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject;

/**
 * 系统事件类型，toString()即推送中EventType列的值，也是订阅子主题Event.&lt;类型&gt;
 */
public enum SystemEventType implements SubscriberedObject {
	/**
	 * 与交易终端的连接断开
	 */
	DISCONNECTED;

	@Override
	public int getHashCode() {
		return ordinal();
	}
}
