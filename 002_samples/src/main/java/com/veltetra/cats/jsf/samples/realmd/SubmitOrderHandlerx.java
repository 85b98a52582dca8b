/*
 * Logs the outcome of one single-order submission and records each accepted order number in a
 * static map shared by all instances. Orders placed through separate handler objects therefore end
 * up in one place.
 */
package com.veltetra.cats.jsf.samples.realmd;

import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.orderresponse.SingleOrderResponse;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

class SubmitOrderHandlerx  implements ResponseHandler<SingleOrderResponse> {
    private Logger logger;

    /**
     * Maps each order number to the marker "1". A repeated order number overwrites its entry, and
     * getOrderList returns this same map rather than a copy.
     */
    private static Map<String, String> orderList = new HashMap<>();
    @Override
    public void work(SingleOrderResponse responseData, Object orderData) {
        if(0 == responseData.retCode) {
            logger.info(String.format("--------------------------------order succeed, orderNo:%s", responseData.orderNo));
            orderList.put( responseData.orderNo,"1");
        }
        else {
            logger.info(String.format("--------------------------------order failed, reason:%s", responseData.errMsg));
        }
    }

    public SubmitOrderHandlerx(Logger logger) {
        this.logger = logger;
    }

    public static Map<String, String> getOrderList() {
        return orderList;
    }
}
