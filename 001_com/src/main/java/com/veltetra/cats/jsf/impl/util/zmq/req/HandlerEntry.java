/*
 * Pairs a response binding with the caller's context; a non-persistent entry is dropped after one
 * lookup.
 */
package com.veltetra.cats.jsf.impl.util.zmq.req;

/**
 * 应答服务处理函数节点。
 * 
 */
final class HandlerEntry {

	HandlerBinding binding;
	Object context;
	boolean persistent;

	// ctor. set members.
	public HandlerEntry(HandlerBinding binding, Object context, boolean persistent) {
		this.binding = binding;
		this.context = context;
		this.persistent = persistent;
	}
}
