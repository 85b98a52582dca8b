/*
 * Response that carries a service name, a return code, error text and a JSON output string, all
 * fixed by the one constructor.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.fastapi;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;

public class DLPResp implements Response {
	public String svc_name;
	public int ret_code;                //返回码（0为成功，未定义错误请用负数来表示错误码）
	public String err_info;			    //返回错误消息
	public String output;		        //json

    /**
     * Copies the four arguments unchanged and does not check them.
     */
    public DLPResp(String svc_name, int ret_code, String err_info, String output) {
        this.svc_name = svc_name;
        this.ret_code = ret_code;
        this.err_info = err_info;
        this.output = output;
    }
}
