/*
 * Logs the result of a single cancel request, using retCode to choose between a failure line with
 * the error message and a success line with the original and cancel order numbers.
 */
package com.veltetra.cats.jsf.samples.tests;

import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.orderresponse.CancelSingleOrderResponse;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;

import org.slf4j.Logger;

class CancelOrderHandler implements ResponseHandler<CancelSingleOrderResponse> {
    private Logger logger;
    private JStrategy jStrategy;

    public CancelOrderHandler(Logger logger, JStrategy jStrategy) {
        this.logger = logger;
        this.jStrategy = jStrategy;
    }

    @Override
    public void work(CancelSingleOrderResponse responseData, Object arg) {


        // A nonzero retCode is tested first, so the success branch below handles exactly retCode
        // zero.
        if (responseData.retCode != 0) {
            logger.info("--------------------------------cancel order failed, reason : " + responseData.errMsg);
        } else if (responseData.retCode == 0) {
            // The success line also prints errMsg exactly as received.
            logger.info(String.format("1--------------cancel succeed, orgOrderNo:%s, cancelOrderNo:%s, errMsg:%s",
                    responseData.orgOrderNo, responseData.cancelOrderNo, responseData.errMsg));
        } else {
            logger.info(String.format("2--------------cancel failed, orgOrderNo:%s, cancelOrderNo:%s, errMsg:%s",
                    responseData.orgOrderNo, responseData.cancelOrderNo, responseData.errMsg));
        }

    }


}
