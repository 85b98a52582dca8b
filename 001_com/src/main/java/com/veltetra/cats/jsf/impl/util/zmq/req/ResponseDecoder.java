/*
 * Base class for decoders that turn a reply's retcode and body into a typed Response; it also
 * carries the ResponseType fixed at construction.
 */
package com.veltetra.cats.jsf.impl.util.zmq.req;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.Response;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;

/**
 * 异步消息响应解码
 */
public abstract class ResponseDecoder<T extends Response> {

	private ResponseType responseType;
	
	public ResponseDecoder(ResponseType responseType) {
		this.responseType = responseType;
	}
	
	/**
	 * 跟据返回的错误消息码retcode来解码异步消息
	 * @param retCode 错误消息码
	 * @param jsonBody 响应报文数据
	 * @return 解码后的Class实现Response对象
	 */
	public T decode(int retCode, byte[] jsonBody) {
		// Subclasses must override decode, because this base version always throws.
		throw new JStrategyRuntimeException("not implemeted");
	}
	
	/**
	 * 获取当前异步消息的响应类型
	 * @return 异步消息响应类型
	 */
	public final ResponseType getResponseType() {
		return this.responseType;
	}
}
