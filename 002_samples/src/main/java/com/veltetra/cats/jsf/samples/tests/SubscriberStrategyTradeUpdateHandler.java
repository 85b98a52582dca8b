/*
 * Logs each pushed strategy trade execution status update at info level using its toString form,
 * with no filtering, so every update received produces one log line; the callback argument is
 * ignored.
 */
package com.veltetra.cats.jsf.samples.tests;

import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.StrategyTradeExecStatData;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;

import org.slf4j.Logger;

/**
 * Strategy trade execution status information update handler
 */
class SubscriberStrategyTradeUpdateHandler implements SubscriberHandler<StrategyTradeExecStatData> {

    private Logger logger;
    private JStrategy jStrategy;

    public SubscriberStrategyTradeUpdateHandler(Logger logger, JStrategy jStrategy) {
        this.logger = logger;
        this.jStrategy = jStrategy;
    }

    @Override
    public void work(StrategyTradeExecStatData strategyTradeExecStatData, Object arg) {
        logger.info(strategyTradeExecStatData.toString());
    }
}
