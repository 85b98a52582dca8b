/*
 * Describes how the response dispatcher treats a response: the callback-only constructor leaves
 * parser null, so the raw frame goes to callback, while the parser form lets the body be decoded
 * for handler.
 */
package com.veltetra.cats.jsf.impl.util.zmq.req;

import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.impl.util.response.ResponseCallback;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;

/**
 * 应答处理绑定类
 * 
 */
public final class HandlerBinding {
	/**
	 * Null marks a callback-only binding; ResponseDispatcher checks this field first to choose
	 * between the two paths.
	 */
	public ResponseDecoder parser = null;
	public ResponseCallback callback;
	public ResponseHandler handler;
	private ResponseType responseType;

	/**
	 * 构造函数，仅绑定回调处理函数，回调函数直接调用处理
	 * 
	 * @param type
	 *            绑定的类型
	 * @param callback
	 *            回调处理函数
	 */
	public HandlerBinding(ResponseType type, ResponseCallback callback) {
		this.callback = callback;
		this.responseType = type;
	}

	/**
	 * 构造函数，绑定类型转换类，及处理函数。
	 * 
	 * @param type
	 *            绑定的类型
	 * @param parser
	 *            转换类
	 * @param handler
	 *            用户接口处理函数
	 */
	public HandlerBinding(ResponseType type, ResponseDecoder parser, ResponseHandler handler) {
		this.parser = parser;
		this.handler = handler;
		this.responseType = type;
	}

}
