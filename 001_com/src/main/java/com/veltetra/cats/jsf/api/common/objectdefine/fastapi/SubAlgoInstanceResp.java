/*
 * Response holding a return code and an error message, both set once by the constructor.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.fastapi;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;

public class SubAlgoInstanceResp implements Response {
	public int retCode;
	public String errMsg;

	public SubAlgoInstanceResp(int retCode, String errMsg)
	{
		this.retCode = retCode;
		this.errMsg = errMsg;
	}
}
