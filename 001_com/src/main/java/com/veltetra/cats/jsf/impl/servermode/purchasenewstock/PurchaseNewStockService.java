/*
 * Sends new-stock purchase and stop requests for trading accounts to the condition-order server
 * and lets callers follow the results. The purchase and stop methods validate their arguments,
 * confirm through the login service that the account is logged in, and take that account's
 * session. They then encode a FlatBuffers message with a fresh random id and the session key and
 * send it asynchronously, binding a response parser and handler only when a handler is supplied.
 * Result updates are received through a subscription on the new-stock update event.
 * subscribeNewStock passes the per-account request to a subscriber object that is shared for this
 * service.
 */
package com.veltetra.cats.jsf.impl.servermode.purchasenewstock;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.ClientLocationInfo;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.PurchaseNewStockItemReq;
import com.veltetra.cats.jsf.api.fastapi.ServerType;
import com.veltetra.cats.jsf.impl.servermode.EventNames;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BackTestOrderMsg;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BackTestStartFb;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.PurchaseNewStockRequest;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.StopPurchaseNewStockRequest;
import com.veltetra.cats.jsf.impl.servermode.login.LoginSession;
import com.veltetra.cats.jsf.impl.servermode.login.LoginService;
import com.veltetra.cats.jsf.impl.servermode.purchasenewstock.innerparser.NewStockUpdateParser;
import com.veltetra.cats.jsf.impl.servermode.purchasenewstock.innerparser.StartPurchaseNewStockParser;
import com.veltetra.cats.jsf.impl.servermode.purchasenewstock.innerparser.StopPurchasedNewStockParser;
import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.req.HandlerBinding;
import com.veltetra.cats.jsf.impl.util.zmq.sub.SubscriberEntry;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.util.ArrayList;
import java.util.UUID;

import com.google.flatbuffers.FlatBufferBuilder;
import org.slf4j.Logger;

public final class PurchaseNewStockService {
    private AbstractZmqService client;
    private Logger logger;
    private LoginService loginManager;
    private NewStockSubscriber subscriber;

    public PurchaseNewStockService(LoginService loginMan, AbstractZmqService client, Logger logger) {
        this.loginManager = loginMan;
        this.client = client;
        this.logger = logger;
        // One subscriber per service, so its one-time local channel subscription is shared by
        // every account requested through this service.
        subscriber = new NewStockSubscriber(client);
    }

    /**
     * 订阅不同用户，不同类型，不同号码的中签信息。
     */
    public final void subscribePurchaseResults(SubscriberHandler handler, Object handlerArg)
            throws JStrategyRuntimeException {
        // 判断不能是空
        if (handler == null) {
            // A null handler is rejected here, before any subscription is made.
            throw new JStrategyRuntimeException("handler is null");
        }

        // 订阅
        NewStockUpdateParser parser = new NewStockUpdateParser();
        SubscriberEntry subInfo = new SubscriberEntry(parser, handler);
        // Each call creates a new parser and entry; handlerArg is handed to the client together
        // with the entry.
        client.subscribe(EventNames.newStockUpdateEvent, subInfo, handlerArg);
    }

    /**
     * Requires non-empty account, account type and account number, then takes the condition-order
     * server session. Unlike the purchase and stop methods, it does not check that the trading
     * account is logged in.
     */
    public final void subscribeNewStock(String catsAcct, String acctType, String acctNo, ResponseHandler handler,
            Object handlerArg) throws JStrategyRuntimeException {
        // 检查参数
        JStrategyUtils.checkNotEmpty(catsAcct, "catsAcct");
        JStrategyUtils.checkNotEmpty(acctNo, "acct");
        JStrategyUtils.checkNotEmpty(acctType, "acctType");

        // 申购新股订阅，这里用服务端
        ServerType server = ServerType.ConditionOrderServer;

        LoginSession session = loginManager.getSession(catsAcct, server, true);

        // 订阅
        try {
            // Any failure here is logged at info level and rethrown to the caller.
            subscriber.subscribeNewStockUpdate(session, acctType, acctNo, server, handler, handlerArg);
        } catch (Exception e1) {
            logger.info(String.format(
                    "failed to sub new stock update for: catsAcct:%s, acctType:%s, acct:%s, reason:%s", catsAcct,
                    acctType, acctNo, e1.getMessage()));
            throw e1;
        }
    }

    /**
     * Checks run in a fixed order: credentials, account, a non-empty item list, login state, then
     * each item's symbol, times and entry way. The first failure throws before anything is encoded
     * or sent.
     */
    public final void purchaseNewStock(String catsAcct, String acctType, String acctNo, String acctPwd,
            String pwdKey, ArrayList<PurchaseNewStockItemReq> purchaseNewStockItems, ResponseHandler handler,
            Object handlerArg) {
        // 检查参数
        JStrategyUtils.checkNotEmpty(catsAcct, "catsAcct");
        JStrategyUtils.checkNotEmpty(acctPwd, "acctPwd");
        JStrategyUtils.checkNotEmpty(pwdKey, "pwdKey");
        JStrategyUtils.checkAccount(acctType, acctNo);
        if (purchaseNewStockItems == null || purchaseNewStockItems.size() == 0) {
            throw new JStrategyRuntimeException("purchaseNewStockItems is null or empty");
        }

        // 获取server
        ServerType server = ServerType.ConditionOrderServer;

        // 判断账户是否登陆
        loginManager.checkTradeAccountLogined(catsAcct, acctType, acctNo, server);

        // 获取实例
        LoginSession session = loginManager.getSession(catsAcct, server, true);

        for (int i = 0; i < purchaseNewStockItems.size(); ++i) {
            PurchaseNewStockItemReq reqItem = purchaseNewStockItems.get(i);
            JStrategyUtils.checkNotEmpty(reqItem.symbol, "reqItem.symbol");
            JStrategyUtils.checkNotEmpty(reqItem.startTime, "reqItem.startTime");
            JStrategyUtils.checkNotEmpty(reqItem.endTime, "reqItem.endTime");
            JStrategyUtils.checkNotNull(reqItem.entrystWay, "reqItem.entrystWay");
            // A missing client location is replaced in the caller's own item with an empty one, so
            // the encoding below can read its ip, mac and hdSerial fields; the caller sees this
            // change afterwards.
            if (reqItem.clientLocationInfo == null) {
                reqItem.clientLocationInfo = new ClientLocationInfo();
            }
        }

        logger.info(String.format("begin to purchase new stock for account:%s, acct:%s", catsAcct, acctNo));

        String sessionKey = session.sessionKey;

        // 生成发送数据
        FlatBufferBuilder builder = new FlatBufferBuilder(0);
        String id = UUID.randomUUID().toString();
        // 生成items
        int[] items = new int[purchaseNewStockItems.size()];
        // Item tables are built before the request table because FlatBuffers needs child objects
        // to be finished before the parent that refers to them; items[i] holds the offset of item
        // i in list order.
        for (int i = 0; i < purchaseNewStockItems.size(); ++i) {
            PurchaseNewStockItemReq req = purchaseNewStockItems.get(i);
            // Each item carries the symbol, allAmount, qty, both times, extParam, the entry way
            // and the three client location fields.
            items[i] = BackTestStartFb.createPurchaseNewStockItem(builder, builder.createString(req.symbol),
                    req.allAmount, req.qty, builder.createString(req.startTime), builder.createString(req.endTime),
                    builder.createString(req.extParam), builder.createString(req.entrystWay),
                    builder.createString(req.clientLocationInfo.ip), builder.createString(req.clientLocationInfo.mac),
                    builder.createString(req.clientLocationInfo.hdSerial));
        }
        // The item offsets are gathered into a vector that the request table refers to.
        int itemsValue = PurchaseNewStockRequest.createItemsVector(builder, items);
        int offset = PurchaseNewStockRequest.createPurchaseNewStockRequest(builder,
                builder.createString(id),
                builder.createString(catsAcct),
                builder.createString(sessionKey),
                builder.createString(acctType),
                builder.createString(acctNo),
                builder.createString(acctPwd),
                builder.createString(pwdKey),
                itemsValue);
        // The request is wrapped in a back-test order message with an empty second string, the
        // same envelope that stopPurchaseNewStock uses.
        builder.finish(BackTestOrderMsg.createBackTestOrderMsg(builder, offset,
                builder.createString("")));
        byte[] requestMessage = builder.sizedByteArray();

        // The catch only rethrows, so any exception from sending reaches the caller unchanged.
        try {
            // 解析对象类
            StartPurchaseNewStockParser parser = null;
            if (handler != null)
                parser = new StartPurchaseNewStockParser(ResponseType.TOSPECOBJECT);

            // 异步发送申购请求
            String methodName = JStrategyUtils.addServerPrefix(ServerType.ConditionOrderServer,
                    "CatsStartPurchaseNewStock");

            // With no handler, no parser exists and the request goes out with a null binding and a
            // null argument.
            if (handler == null)
                client.sendAsync(methodName, requestMessage, null, null);
            else {
                // 处理器
                HandlerBinding binding = new HandlerBinding(ResponseType.OBJECTLIST, parser, handler);

                client.sendAsync(methodName, requestMessage, binding, handlerArg);
            }

            // Logged once sendAsync returns without throwing, before any server reply is parsed.
            logger.info(String.format("succeed to purchase new stock for account:%s, acct:%s", catsAcct, acctNo));
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 停止当前申购新股操作。
     */
    public final void stopPurchaseNewStock(String catsAcct, String acctType, String acctNo,
            ArrayList<String> instanceIdList, ResponseHandler handler, Object handlerArg)
            throws JStrategyRuntimeException {
        // 检查参数
        JStrategyUtils.checkNotEmpty(catsAcct, "catsAcct");
        JStrategyUtils.checkAccount(acctType, acctNo);
        // Unlike purchase, no password or key is needed. An empty id list is rejected here, but
        // each id is checked for emptiness only while encoding, after the login check.
        if (instanceIdList == null || instanceIdList.size() == 0) {
            throw new JStrategyRuntimeException("instanceIdList is null or empty");
        }

        // 申购新股的命令发送给服务器
        ServerType server = ServerType.ConditionOrderServer;

        // 判断账户是否登陆
        loginManager.checkTradeAccountLogined(catsAcct, acctType, acctNo, server);

        // 获取实例
        LoginSession session = loginManager.getSession(catsAcct, server, true);

        logger.info(String.format("begin to stop purchase new stock for account:%s, acct:%s", catsAcct, acctNo));

        String sessionKey = session.sessionKey;

        // 生成发送数据
        FlatBufferBuilder builder = new FlatBufferBuilder(0);
        String id = UUID.randomUUID().toString();
        // 生成items
        int[] items = new int[instanceIdList.size()];
        for (int i = 0; i < instanceIdList.size(); ++i) {
            String instanceValue = instanceIdList.get(i);
            JStrategyUtils.checkNotEmpty(instanceValue, "instanceId");
            // Each id becomes a FlatBuffers string whose offset goes into the instance-id vector
            // in list order.
            items[i] = builder.createString(instanceValue);
        }
        int idsValue = StopPurchaseNewStockRequest.createInstanceIdsVector(builder, items);
        int offset = StopPurchaseNewStockRequest.createStopPurchaseNewStockRequest(builder,
                builder.createString(id),
                builder.createString(catsAcct),
                builder.createString(sessionKey),
                builder.createString(acctType),
                builder.createString(acctNo),
                idsValue);
        // Uses the same back-test order message envelope as purchaseNewStock.
        builder.finish(BackTestOrderMsg.createBackTestOrderMsg(builder, offset,
                builder.createString("")));
        byte[] requestMessage = builder.sizedByteArray();

        try {
            // 解析对象类
            StopPurchasedNewStockParser parser = null;
            if (handler != null)
                parser = new StopPurchasedNewStockParser(ResponseType.TOSPECOBJECT);
            // 异步发送申购请求
            String methodName = JStrategyUtils.addServerPrefix(ServerType.ConditionOrderServer,
                    "CatsStopPurchasedNewStock");

            // Replies are bound to the stop parser only when a handler is present.
            if (handler == null)
                client.sendAsync(methodName, requestMessage, null, null);
            else {
                // 处理器
                HandlerBinding binding = new HandlerBinding(ResponseType.OBJECTLIST, parser, handler);

                client.sendAsync(methodName, requestMessage, binding, handlerArg);
            }
            logger.info(String.format("succeed to stop new stock for account:%s, acct:%s", catsAcct, acctNo));
        } catch (Exception e) {
            throw e;
        }
    }
}
