/*
 * Reacts to a single order response. A rejected order is logged and handling stops there. An
 * accepted order is logged, followed by a pause and then a cancel request for that same order
 * number, whose result goes to a new CancelOrderHandler. The callback argument must be the
 * TradeAccount that placed the order, since the cancel uses its account type and account.
 */
package com.veltetra.cats.jsf.samples.tests;

import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.TradeAccount;
import com.veltetra.cats.jsf.api.common.objectdefine.orderresponse.SingleOrderResponse;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;
import com.veltetra.cats.jsf.samples.utils.Sleep;

import org.slf4j.Logger;

/**
 * OrderHandler
 */
class OrderHandler implements ResponseHandler<SingleOrderResponse> {
    private Logger logger;
    private JStrategy jStrategy;


        @Override
        public void work(SingleOrderResponse responseData, Object arg) {
                if (responseData.retCode != 0) {
                        logger.info(String.format("--------------------------------order failed, reason:%s", responseData.errMsg));
                        // Returning here means no cancel is attempted for an order that was not
                        // accepted.
                        return;
                }
                logger.info(String.format("--------------------------------order succeed, orderNo:%s", responseData.orderNo));

                Sleep.sleep(1000);

                // 如果下单成功，则请求一次撤单
                CancelOrderHandler cancelOrderHandler = new CancelOrderHandler(logger, jStrategy);
                logger.info("--------------------------------begig to cancel order :" + responseData.orderNo);
            // The cast requires arg to be a TradeAccount. Another type throws ClassCastException,
            // and null fails with NullPointerException on the next line.
            TradeAccount tradeAccount = (TradeAccount) arg;
            jStrategy.cancelOrder(tradeAccount.getAcctType(), tradeAccount.getAcct(), responseData.orderNo, cancelOrderHandler, null);
    }

    public OrderHandler(Logger logger, JStrategy jStrategy) {
        this.logger = logger;
        this.jStrategy = jStrategy;
    }
}
