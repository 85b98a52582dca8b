/*
 * Carries the outcome of a batch order: an overall code and message set by the constructor, plus a
 * per-order array left null until assigned.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.orderresponse;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;

/**
 * 批量委托结果，responses按委托请求的顺序给出每笔委托的结果
 */
public class BatchOrderResponse implements Response {
	public int retCode;		// 返回码，0为成功
	public String errMsg;	// 错误信息
	public SingleOrderResponse[] responses;	// 每笔委托的结果

	public BatchOrderResponse(int retCode, String errMsg)
	{
		this.retCode = retCode;
		this.errMsg = errMsg;
	}
}
