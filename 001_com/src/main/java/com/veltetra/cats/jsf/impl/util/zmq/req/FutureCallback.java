package com.veltetra.cats.jsf.impl.util.zmq.req;

import com.veltetra.cats.jsf.impl.util.response.ResponseCallback;
import com.veltetra.cats.jsf.impl.util.response.ResponseFrame;

/**
 * 应答处理回调函数，直接设置结果
 * 
 */
public final class FutureCallback implements ResponseCallback {
	/**
	 * 回调函数
	 */
	@Override
	public final void onResponse(ResponseFrame rsp, Object context) {
		((ResponseFuture) context).setResponse(rsp);
	}
}
