/*
 * Receives the reply to an order submitted by SubscribertRealMDHandler and logs the order number
 * when retCode is zero, or the error message for any other code.
 */
package com.veltetra.cats.jsf.samples;

import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.orderresponse.SingleOrderResponse;

import org.slf4j.Logger;

/**
 * 下单消息回调
 */
class SubmitOrderHandler implements ResponseHandler<SingleOrderResponse> {
	@Override
	public void work(SingleOrderResponse responseData, Object userData)
	{
		// userData is never read, so submitOrder can pass null for it.
		if(responseData.retCode == 0){
			logger.info(String.format("--------------------------------order succeed, orderNo:%s",responseData.orderNo));
		}
		else{
			logger.info(String.format("--------------------------------order failed, reason:%s",responseData.errMsg));
		}
	}
	public SubmitOrderHandler(Logger logger) {
		super();
		this.logger = logger;
	}

	private Logger logger;
}
