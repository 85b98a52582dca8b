/*
 * Carries the outcome of a batch cancel: an overall code and message set by the constructor, plus
 * a per-request array left null until the caller assigns it.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.orderresponse;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;

/**
 * 批量撤单结果，responses按撤单请求的顺序给出每笔撤单的结果
 */
public class BatchCancelOrderResponse implements Response {
	public int retCode;		// 返回码，0为成功
	public String errMsg;	// 错误信息
	public CancelSingleOrderResponse[] responses;	// 每笔撤单的结果

	public BatchCancelOrderResponse(int retCode, String errMsg)
	{
		this.retCode = retCode;
		this.errMsg = errMsg;
	}
}
