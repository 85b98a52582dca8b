/*
 * Logs each pushed real-time market data snapshot at info level using its toString form, one line
 * per snapshot; the callback argument is ignored.
 */
package com.veltetra.cats.jsf.samples.tests;

import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.RealMarketData;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;

import org.slf4j.Logger;

class SubscribertRealMDHandler implements SubscriberHandler<RealMarketData> {

    Logger logger;
    JStrategy jStrategy;

    public SubscribertRealMDHandler(Logger logger, JStrategy jStrategy) {
        this.logger = logger;
        this.jStrategy = jStrategy;
    }


    @Override
    public void work(RealMarketData realMKData, Object arg) {
        logger.info(realMKData.toString());
    }
}
