/*
 * Logs every order update and keeps the most recent update per order number in a static map shared
 * across instances, readable through getOrderUpdateDataMap.
 */
package com.veltetra.cats.jsf.samples.realmd;

import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

class SubscriberOrderUpdateHandlerx implements SubscriberHandler<OrderUpdateData> {

    private Logger logger;

    private JStrategy jStrategy;

    // 委托信息缓存
    private static Map<String,  OrderUpdateData> orderUpdateDataMap = new HashMap<>();

    /**
     * A later update for the same orderNo replaces the earlier one, so the map holds only the
     * latest state of each order. The getter returns the map itself.
     */
    @Override
    public void work(OrderUpdateData orderUpdateData, Object acctData) {
        logger.info("OrderUpdate: " + orderUpdateData.toString());
        // 委托信息缓存
        orderUpdateDataMap.put(orderUpdateData.orderNo,orderUpdateData);
    }

    public SubscriberOrderUpdateHandlerx(Logger logger, JStrategy jStrategy)
    {
       this.logger = logger;
       this.jStrategy = jStrategy;
    }

    public static Map<String, OrderUpdateData> getOrderUpdateDataMap() {
        return orderUpdateDataMap;
    }

}
