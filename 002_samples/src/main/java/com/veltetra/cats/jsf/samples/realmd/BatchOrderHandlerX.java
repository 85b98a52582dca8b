/*
 * Handles the single response to a batch order submission. A non-zero batch retCode is logged and
 * ends processing; otherwise each per-order response is logged, and each accepted order is added
 * to parallel arrays of account type, account and order number. The account values come from the
 * constructor, so every gathered entry repeats the same pair.
 */
package com.veltetra.cats.jsf.samples.realmd;

import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.orderresponse.BatchOrderResponse;
import com.veltetra.cats.jsf.api.common.objectdefine.orderresponse.SingleOrderResponse;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;

import java.util.Arrays;

import org.slf4j.Logger;

class BatchOrderHandlerX implements ResponseHandler<BatchOrderResponse> {

    private Logger logger;

    private JStrategy jStrategy;

    private String acctType;

    private String acct;

    /**
     * Returns a new array one element longer with added at the end. org itself is left unchanged,
     * so callers must keep the returned array.
     */
    private static String[] addElement(String[] org, String added) {
        String[] result = Arrays.copyOf(org, org.length + 1);
        result[org.length] = added;
        return result;
    }

    @Override
    public void work(BatchOrderResponse responseData, Object rspExtra) {
        logger.info("batch order result information as follows:");
        if(responseData.retCode != 0) {
            logger.error("batch order failed, reason : " + responseData.errMsg);
            return;
        }
        // The three arrays grow together and stay the same length, so index i in each describes
        // the same accepted order. With no accepted responses, all three stay empty.
        String[] acctTypeList = new String[]{};
        String[] acctList = new String[]{};
        String[] orderNoList = new String[]{};
        for(SingleOrderResponse singleOrderResponse : responseData.responses) {
            if(0 == singleOrderResponse.retCode) {
                logger.info(String.format("order succeed,  orderNo:%s", singleOrderResponse.orderNo));
                acctTypeList = addElement(acctTypeList, acctType);
                acctList = addElement(acctList, acct);
                orderNoList = addElement(orderNoList, singleOrderResponse.orderNo);
            }
            else {
                logger.info(String.format("order failed,  reason:%s", singleOrderResponse.errMsg));
            }
        }

        if(acctTypeList.length > 0) {
        }
    }

    public BatchOrderHandlerX(String acctType, String acct,Logger logger, JStrategy jStrategy)
    {
       this.logger = logger;
       this.jStrategy = jStrategy;
       this.acctType = acctType;
       this.acct = acct;
    }

}
