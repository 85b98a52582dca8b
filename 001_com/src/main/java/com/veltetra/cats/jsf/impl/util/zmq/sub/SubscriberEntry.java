/*
 * Pairs the ObjectParser that turns a frame into an object with the SubscriberHandler that later
 * receives that object.
 */
package com.veltetra.cats.jsf.impl.util.zmq.sub;

import com.veltetra.cats.jsf.api.common.SubscriberHandler;

/**
 * Subscriber实体，绑定转换类及处理函数接口
 * 
 */
public final class SubscriberEntry {

	public ObjectParser parser;
	public SubscriberHandler handler;

	/**
	 * 构造函数，绑定转换类，及用户处理接口
	 * 
	 * @param p
	 *            转换类
	 * @param h
	 *            用户处理接口
	 */
	public SubscriberEntry(ObjectParser p, SubscriberHandler h) {
		parser = p;
		handler = h;
	}
}
