/*
 * Handles the response to a batch order submission for one account. When the batch succeeds, it
 * logs each single-order result. For every accepted order it appends the account type, account and
 * order number to three parallel arrays, so index i in each array describes the same order. Failed
 * entries are only logged with their reason.
 */
package com.veltetra.cats.jsf.samples.tests;

import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.orderresponse.BatchOrderResponse;
import com.veltetra.cats.jsf.api.common.objectdefine.orderresponse.SingleOrderResponse;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;

import java.util.Arrays;

import org.slf4j.Logger;

class BatchOrderHandler implements ResponseHandler<BatchOrderResponse> {
    private Logger logger;
    private JStrategy jStrategy;
    private String acctType, acct;

    /**
     * Returns a new array one element longer than org, with added at the end; org is left as it
     * was, so callers must reassign the result. Example: {"A"} plus "B" gives {"A","B"}.
     */
    private static String[] addElement(String[] org, String added) {
        String[] result = Arrays.copyOf(org, org.length + 1);
        result[org.length] = added;
        return result;
    }

    @Override
    public void work(BatchOrderResponse responseData, Object arg) {
        logger.info("batch order result information as follows:");
        if (responseData.retCode != 0) {
            logger.error("batch order failed, reason : " + responseData.errMsg);
        } else {
            // All three arrays start empty and grow together, one element per accepted order, so
            // their lengths stay equal.
            String[] acctTypeList = new String[0], acctList = new String[0], orderNoList = new String[0];

            for (SingleOrderResponse singleOrderResponse : responseData.responses) {
                if (singleOrderResponse.retCode == 0) {
                    logger.info(String.format("order succeed,  orderNo:%s", singleOrderResponse.orderNo));

                    // Account type and account come from the constructor, so every entry in these
                    // two lists repeats the same account.
                    acctTypeList = addElement(acctTypeList, acctType);
                    acctList = addElement(acctList, acct);
                    orderNoList = addElement(orderNoList, singleOrderResponse.orderNo);
                } else {
                    logger.info(String.format("order failed,  reason:%s", singleOrderResponse.errMsg));
                }
            }
            if (acctTypeList.length > 0) {

            }
        }
    }

    /**
     * Binds the handler to one account; those values are recorded alongside each accepted order
     * number.
     */
    public BatchOrderHandler(String acctType, String acct, Logger logger, JStrategy jStrategy) {
        this.logger = logger;
        this.jStrategy = jStrategy;
        this.acctType = acctType;
        this.acct = acct;
    }
}
