package com.veltetra.cats.jsf.samples;

import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.argument.ArgValue;
import com.veltetra.cats.jsf.api.common.objectdefine.TradeAccount;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;
import com.veltetra.cats.jsf.samples.tests.SubscribertOrderUpdateHandler;

import java.util.Map;

/**
 * Demo strategy: onInit wires three feeds, namely real-time quotes for 600030.SH, plus order
 * updates and trades for one account. Each callback is registered before its subscription is
 * requested.
 */
public class EasyStrategyMain extends JStrategy{

    private String acctType = "S0";
    private String acct = "plf00000";

    @Override
    public int onInit(Map<String, ArgValue> map){

        /// (-------------)- Real-Market demo starts here
        /// if last price is above 19.2, then order 100 share stock at last price plus 0.2

        /// 1.create price callback
        TradeAccount tradeAccount = new TradeAccount(acctType,acct);

        // This handler casts its user data to TradeAccount, so the object passed with it to
        // registerRealmdCB must be one.
        SubscriberHandler simpleSubscribertRealMDHandler = new SimpleSubscribertRealMDHandler(
                this, logger);

        /// 2.register price callback
        registerRealmdCB(simpleSubscribertRealMDHandler, tradeAccount);

        /// 3.request for real market data
        subRealmd("600030.SH");

        /// (-------------)- Real-Market demo ends here

        /// (-------------)- Order Update demo starts here
        SubscriberHandler simpleSubscribertOrderUpdateHandler = new SubscribertOrderUpdateHandler(logger,this);
        /// 1.register order update callback
        registerOrderUpdateCB(simpleSubscribertOrderUpdateHandler, null);

        /// 2.request for real order update data
        subOrderUpdate(acctType,acct);
        /// (-------------)- Order Update demo ends here

        /// (-------------)- Trade demo starts here

        SubscriberHandler simpleSubscribertTradeHandler = new SimpleTradeHandler(this, logger);
        /// 1.register trade callback
        registerTradeCB(simpleSubscribertTradeHandler, null);

        /// 2.request for real trade data
        subTrade(acctType,acct);

        /// (-------------)- Trade demo ends here
        return 0;
    }

}
