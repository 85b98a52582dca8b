/*
 * Holds one order placement result: a return code, the assigned order number and an error message,
 * all set together by the constructor.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.orderresponse;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;

/**
 * 单笔委托结果
 */
public class SingleOrderResponse implements Response {
	public int retCode;		// 返回码，0为成功
	public String orderNo;	// 委托号
	public String errMsg;	// 错误信息

	public SingleOrderResponse(int retCode, String orderNo, String errMsg)
	{
		this.retCode = retCode;
		this.orderNo = orderNo;
		this.errMsg = errMsg;
	}
}
