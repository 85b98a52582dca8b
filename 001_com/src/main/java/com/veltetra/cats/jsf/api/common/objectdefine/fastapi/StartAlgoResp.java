/*
 * Response that holds a return code, an algoInstanceId and an error message, each set through the
 * constructor.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.fastapi;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;

public class StartAlgoResp implements Response {
	public int retCode;
	public String algoInstanceId;
	public String errMsg;

	/**
	 * Takes algoInstanceId between retCode and errMsg, so the order of arguments matters to
	 * callers.
	 */
	public StartAlgoResp(int retCode, String algoInstanceId, String errMsg)
	{
		this.retCode = retCode;
		this.algoInstanceId = algoInstanceId;
		this.errMsg = errMsg;
	}

}
