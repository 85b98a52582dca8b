package com.veltetra.cats.jsf.impl.util.response;

/**
 * 响应消息回调句柄
 */
public interface ResponseCallback {

	/**
	 * 当收到响应消息时执行
	 * @param responseFrame 响应消息报文帧
	 * @param obj 业务自定义对象
	 */
	public void onResponse(ResponseFrame responseFrame, Object obj);
}
