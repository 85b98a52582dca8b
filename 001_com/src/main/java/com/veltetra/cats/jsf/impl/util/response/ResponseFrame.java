package com.veltetra.cats.jsf.impl.util.response;

/**
 * 服务响应报文帧
 */
public final class ResponseFrame {

	// 服务响应类型
	private ResponseType responseType;
	// 响应报文原始数据
	private byte[] body;
	// 响应报文错误码
	private int retCode;
	
	/**
	 * ResponseFrame构造方法
	 * @param retCode 错误码
	 * @param body 原始数据
	 */
	public ResponseFrame(int retCode, byte[] body) {
		this.body = body;
		this.retCode = retCode;
		// The type is always RAW here and is never taken from the caller.
		this.responseType = ResponseType.RAW;
	}
	public final int getRetCode() {
		return this.retCode;
	}
	/**
	 * Returns the stored array itself, so changes made through it are seen by every holder of this
	 * frame.
	 */
	public final byte[] getBody() {
		return this.body;
	}
}
