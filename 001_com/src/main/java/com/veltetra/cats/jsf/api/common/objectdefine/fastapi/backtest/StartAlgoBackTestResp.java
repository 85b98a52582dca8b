/*
 * Response to a backtest start, holding a return code, error text, the server algoInstanceId and
 * the echoed clAlgoInstanceId.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;

public class StartAlgoBackTestResp implements Response {
	public int retCode;
	public String algoInstanceId;
	public String clAlgoInstanceId;
	public String errMsg;

	/**
	 * Takes errMsg second, before both ids, which differs from the field order.
	 */
	public StartAlgoBackTestResp(int retCode, String errMsg, String algoInstanceId, String clAlgoInstanceId) {
		this.retCode = retCode;
		this.algoInstanceId = algoInstanceId;
		this.errMsg = errMsg;
		this.clAlgoInstanceId = clAlgoInstanceId;
	}
}
