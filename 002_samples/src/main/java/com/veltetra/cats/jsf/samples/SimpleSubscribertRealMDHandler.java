/*
 * Turns real-time quotes into buy orders. Whenever the last price is above 19.2, it submits a
 * 100-share limit buy of 600030.SH at last price plus 0.2 for the account passed as userData.
 * Results go to a SimpleSubmitOrderHandler that this handler creates.
 */
package com.veltetra.cats.jsf.samples;

import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.TradeAccount;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.RealMarketData;
import com.veltetra.cats.jsf.api.common.orderrequest.OrderRequest;
import com.veltetra.cats.jsf.api.common.orderrequest.PriceType;
import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;

import org.slf4j.Logger;

class SimpleSubscribertRealMDHandler implements SubscriberHandler<RealMarketData> {
    private JStrategy jStrategy;
    private Logger logger;
    private SimpleSubmitOrderHandler simpleSubmitOrderHandler;

    @Override
    public void work(RealMarketData realMKData, Object userData) {

        // userData must be the TradeAccount given at registration, as EasyStrategyMain passes; any
        // other type fails this cast.
        TradeAccount tradeAccount = (TradeAccount) userData;

        // No flag limits this, so each quote above the threshold submits another order. For
        // example, a last price of 19.5 gives an order at about 19.7, while exactly 19.2 gives
        // none.
        if (realMKData.lastPrice > 19.2) {
            OrderRequest orderRequest = new OrderRequest();

            orderRequest.acctType = tradeAccount.getAcctType();
            orderRequest.acct = tradeAccount.getAcct();
            orderRequest.symbol = "600030.SH";
            orderRequest.tradeSide = TradeSide.BUY;
            orderRequest.priceType = PriceType.STOCK_LIMIT;
            orderRequest.qty = 100;
            // price changed
            orderRequest.priceValue = realMKData.lastPrice + 0.2f;

            // invoke order
            this.jStrategy.submitOrder(orderRequest, this.simpleSubmitOrderHandler, null);
        }
    }

    public SimpleSubscribertRealMDHandler(JStrategy jStrategy, Logger logger) {
        super();
        this.jStrategy = jStrategy;
        this.logger = logger;
        this.simpleSubmitOrderHandler = new SimpleSubmitOrderHandler(logger);
    }

}
