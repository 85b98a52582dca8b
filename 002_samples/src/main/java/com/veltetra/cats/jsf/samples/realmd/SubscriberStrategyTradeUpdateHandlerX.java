/*
 * Logs each strategy-trade execution status record through its toString. test6 registers it with
 * null extra data, and work does not read its second argument.
 */
package com.veltetra.cats.jsf.samples.realmd;

import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.StrategyTradeExecStatData;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;

import org.slf4j.Logger;

class SubscriberStrategyTradeUpdateHandlerX implements SubscriberHandler<StrategyTradeExecStatData> {
    private Logger logger;

    private JStrategy jStrategy;

    @Override
    public void work(StrategyTradeExecStatData strategyTradeExecStatData, Object arg) {
         logger.info(strategyTradeExecStatData.toString());
    }

    public SubscriberStrategyTradeUpdateHandlerX(Logger logger, JStrategy jStrategy)
    {
        this.logger = logger;
        this.jStrategy = jStrategy;
    }
}
