/*
 * Response that carries only a return code and an error message, both supplied through the
 * constructor.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.fastapi;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;

public class SubAlgoInstanceExecStatResp implements Response {
	public int retCode;
	public String errMsg;

	public SubAlgoInstanceExecStatResp(int retCode, String errMsg)
	{
		this.retCode = retCode;
		this.errMsg = errMsg;
	}
}
