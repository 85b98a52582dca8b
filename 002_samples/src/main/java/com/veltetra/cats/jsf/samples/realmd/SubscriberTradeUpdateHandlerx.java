package com.veltetra.cats.jsf.samples.realmd;

import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.TradeData;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;

import org.slf4j.Logger;

/**
 * Logs each trade report. test2 registers it with null extra data, and arg is not read.
 */
class SubscriberTradeUpdateHandlerx implements SubscriberHandler<TradeData> {

    private Logger logger;

    private JStrategy jStrategy;

    @Override
    public void work(TradeData tradeData, Object arg) {
        logger.info("Trade: " + tradeData.toString());
    }

    public SubscriberTradeUpdateHandlerx(Logger logger, JStrategy jStrategy)
    {
       this.logger = logger;
       this.jStrategy = jStrategy;
    }

}
