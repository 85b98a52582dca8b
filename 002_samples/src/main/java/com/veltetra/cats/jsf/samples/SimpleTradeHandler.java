/*
 * Logs each trade record it receives in its toString form; EasyStrategyMain registers it for trade
 * callbacks and then subscribes to that account's trades.
 */
package com.veltetra.cats.jsf.samples;

import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.TradeData;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;

import org.slf4j.Logger;

/// handler for trade data
class SimpleTradeHandler implements SubscriberHandler<TradeData> {
   private JStrategy jStrategy;
   private Logger logger;
   private SimpleSubmitOrderHandler simpleSubmitOrderHandler;


   /// call back function
   @Override
   public void work(TradeData tradeData, Object userData) {
      // userData is ignored, so whatever was passed at registration, including the null
      // EasyStrategyMain uses, makes no difference.
      logger.info(tradeData.toString());
   }

   /// constructor
   public SimpleTradeHandler(JStrategy jStrategy, Logger logger) {
      super();
      this.jStrategy = jStrategy;
      this.logger = logger;
      this.simpleSubmitOrderHandler = new SimpleSubmitOrderHandler(logger);
   }

}
