/*
 * Logs the result of a submitted order: a zero retCode logs the order number and anything else
 * logs the error message. SimpleSubscribertRealMDHandler passes one to each submitOrder call it
 * makes.
 */
package com.veltetra.cats.jsf.samples;

import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.orderresponse.SingleOrderResponse;

import org.slf4j.Logger;

class SimpleSubmitOrderHandler implements ResponseHandler<SingleOrderResponse>{
    private Logger logger;

    @Override
    public void work(SingleOrderResponse singleOrderResponse, Object userData) {
        // Only zero counts as success, so every nonzero code takes the failure branch; userData is
        // not read.
        if (singleOrderResponse.retCode == 0) {
            logger.info(
                    String.format("--------------------------------order succeed, orderNo:%s", singleOrderResponse.orderNo));
        } else {
            logger.info(String.format("--------------------------------order failed, reason:%s", singleOrderResponse.errMsg));
        }
    }

    public SimpleSubmitOrderHandler(Logger logger) {
        super();
        this.logger = logger;
    }
}
