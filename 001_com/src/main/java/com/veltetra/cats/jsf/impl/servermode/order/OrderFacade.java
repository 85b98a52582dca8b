/*
 * Connects per-account order tracking to the messaging client. The constructor creates an update
 * manager and subscribes it to the order-update event, so every decoded update flows into that
 * manager. Queries, handler registration and filter changes are all forwarded to that same
 * manager. Filter calls add the account passed as the constructor's third argument as the first
 * part of the filter key.
 */
package com.veltetra.cats.jsf.impl.servermode.order;

import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.impl.servermode.EventNames;
import com.veltetra.cats.jsf.impl.servermode.objectparser.SubscriberedObjectParser;
import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.zmq.sub.SubscriberEntry;

import java.util.ArrayList;

import org.slf4j.Logger;

public final class OrderFacade {
    private AbstractZmqService client;
    private Logger logger;

    private OrderUpdateManager orderManager;

    private OrderState state;

    private String catsAcct;
    private String acct;

    public OrderFacade(AbstractZmqService client, Logger logger,
            String account, String acct) {
        this.client = client;
        this.logger = logger;
        this.catsAcct = account;
        this.acct = acct;

        // 初始化OrderState
        state = new OrderState();

        // 初始化OrderManager
        orderManager = new OrderUpdateManager(logger);

        // 订阅map中的OrderUpdateData
        SubscriberedObjectParser parser = new SubscriberedObjectParser();
        SubscriberEntry subInfo = new SubscriberEntry(parser, orderManager);
        // The subscription starts inside the constructor, so updates can arrive before any handler
        // is registered; they are still stored for queries but are not dispatched.
        client.subscribe(EventNames.apamaOrderUpdateName, subInfo, null);
    }

    public final ArrayList<OrderUpdateData> queryOrders(String acctType,
            String acctNo, String orderNo) {
        return orderManager.queryOrders(acctType, acctNo, orderNo);
    }

    public final void registerHandler(SubscriberHandler handler, Object arg) {
        orderManager.registerHandler(handler, arg);
    }

    public final void unregisterHandler() {
        orderManager.unregisterHandler();
    }

    /**
     * Filter keys are built from the stored account, so unsubscribing needs the same acctType and
     * acctNo, including any nulls, that were used when subscribing.
     */
    public final void subscribeFilter(String acctType, String acctNo) {
        orderManager.subscribeFilter(catsAcct, acctType, acctNo);
    }

    public final void unsubscribeFilter(String acctType, String acctNo) {
        orderManager.unsubscribeFilter(catsAcct, acctType, acctNo);
    }
}
