/*
 * Response to a progress subscription that holds only a return code and an error message, both set
 * by the constructor.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;

public class SubscribeAlgoBackTestProgressResp implements Response {
	public int retCode;
	public String errMsg;

	public SubscribeAlgoBackTestProgressResp(int retCode, String errMsg) {
		this.retCode = retCode;
		this.errMsg = errMsg;
	}
}
