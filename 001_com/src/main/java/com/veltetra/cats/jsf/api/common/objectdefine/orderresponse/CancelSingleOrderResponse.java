/*
 * Holds one cancel result, pairing the order being cancelled with the number of the cancel request
 * itself; the constructor sets all four fields in one call.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.orderresponse;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;

/**
 * 单笔撤单结果
 */
public class CancelSingleOrderResponse implements Response {
	public int retCode;				// 返回码，0为成功
	public String orgOrderNo;		// 被撤的原委托号
	public String cancelOrderNo;	// 撤单委托号
	public String errMsg;			// 错误信息

	public CancelSingleOrderResponse(int retCode, String orgOrderNo, String cancelOrderNo, String errMsg)
	{
		this.retCode = retCode;
		this.orgOrderNo = orgOrderNo;
		this.cancelOrderNo = cancelOrderNo;
		this.errMsg = errMsg;
	}
}
