/*
 * Writes each pushed order update to the log at info level through its toString form, one line per
 * update; the callback argument is ignored.
 */
package com.veltetra.cats.jsf.samples.tests;

import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;

import org.slf4j.Logger;

public class SubscribertOrderUpdateHandler implements SubscriberHandler<OrderUpdateData> {

    Logger logger;
    JStrategy jStrategy;

    public SubscribertOrderUpdateHandler(Logger logger, JStrategy jStrategy) {
        this.logger = logger;
        this.jStrategy = jStrategy;
    }


    @Override
    public void work(OrderUpdateData orderUpdateData, Object arg) {
        logger.info(orderUpdateData.toString());
    }
}
