/*
 * Logs the outcome of a batch cancel request. A nonzero batch return code logs the batch error
 * message. Otherwise each per-order result is logged as succeeded or failed, with its original and
 * cancel order numbers.
 */
package com.veltetra.cats.jsf.samples.tests;

import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.orderresponse.BatchCancelOrderResponse;
import com.veltetra.cats.jsf.api.common.objectdefine.orderresponse.CancelSingleOrderResponse;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;

import org.slf4j.Logger;

class BatchCancelOrderHandler implements ResponseHandler<BatchCancelOrderResponse> {
    private Logger logger;
    private JStrategy jStrategy;

    public BatchCancelOrderHandler(Logger logger, JStrategy jStrategy) {
        this.logger = logger;
        this.jStrategy = jStrategy;
    }

    @Override
    public void work(BatchCancelOrderResponse responseData, Object arg) {


        // A nonzero retCode means the whole batch was rejected, so per-order responses are not
        // examined.
        if (responseData.retCode != 0) {
            logger.info("-------------cancel order failed, reason : " + responseData.errMsg);
        } else {
            // Each entry carries its own retCode, where zero means that single cancel succeeded.
            // Any other value is logged as a failure with the same fields, so one batch can show
            // both outcomes.
            for (CancelSingleOrderResponse cancelSingleOrderResponse : responseData.responses) {
                if (cancelSingleOrderResponse.retCode == 0) {
                    logger.info(String.format("--------------cancel succeed, orgOrderNo:%s, cancelOrderNo:%s, errMsg:%s",
                            cancelSingleOrderResponse.orgOrderNo, cancelSingleOrderResponse.cancelOrderNo, cancelSingleOrderResponse.errMsg));

                } else {
                    logger.info(String.format("--------------cancel failed, orgOrderNo:%s, cancelOrderNo:%s, errMsg:%s",
                            cancelSingleOrderResponse.orgOrderNo, cancelSingleOrderResponse.cancelOrderNo, cancelSingleOrderResponse.errMsg));
                }
            }


        }

    }


}
