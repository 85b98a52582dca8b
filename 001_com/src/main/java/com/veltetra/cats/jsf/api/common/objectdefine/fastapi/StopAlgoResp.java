/*
 * Response that holds only a return code and an error message, both given to the constructor.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.fastapi;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;

public class StopAlgoResp implements Response {
	public int retCode;
	public String errMsg;

	public StopAlgoResp(int retCode, String errMsg)
	{
		this.retCode = retCode;
		this.errMsg = errMsg;
	}
}
