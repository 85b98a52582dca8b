/*
 * Sends a request asking the condition-order server for new-stock update data for one trading
 * account, after first subscribing the local update channel. The request is a FlatBuffers message
 * carrying a fresh random id, the session's account and key, and the target account. Replies go to
 * the caller's handler when one is given.
 */
package com.veltetra.cats.jsf.impl.servermode.purchasenewstock;

import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.fastapi.ServerType;
import com.veltetra.cats.jsf.impl.servermode.EventNames;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.AckRecord;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.PurchaseNewStockRequest;
import com.veltetra.cats.jsf.impl.servermode.login.LoginSession;
import com.veltetra.cats.jsf.impl.servermode.purchasenewstock.innerparser.SubNewStockUpdateParser;
import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.req.HandlerBinding;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.util.UUID;

import com.google.flatbuffers.FlatBufferBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NewStockSubscriber {
    /**
     * Set once the local channel subscription has been made, so later calls on the same instance
     * skip it.
     */
    private boolean initialized = false;
    private AbstractZmqService client;
    private Logger logger = LoggerFactory.getLogger(DbAccounts.rootAccount);

    public NewStockSubscriber(AbstractZmqService client) {
        this.client = client;
        initialized = false;
    }

    public final void subscribeNewStockUpdate(LoginSession session, String acctType, String acctNo, ServerType server,
            ResponseHandler handler, Object arg) {
        // 第一次使用的时候做初始化
        if (!initialized) {
            // 本地订阅
            String dynamicSubName = EventNames.newStockUpdateChannel;
            client.subLocal(dynamicSubName);

            // 改成已经订阅
            initialized = true;
        }

        // 上层传数据
        String catsAcct = session.catsAccount;
        String sessionKey = session.sessionKey;
        // 生成发送数据
        FlatBufferBuilder builder = new FlatBufferBuilder(0);
        String id = UUID.randomUUID().toString();
        int offset = AckRecord.createAckRecord(builder,
                builder.createString(id),
                builder.createString(catsAcct),
                builder.createString(sessionKey),
                builder.createString(acctType),
                builder.createString(acctNo));
        builder.finish(PurchaseNewStockRequest.createPurchaseNewStockRequest(builder, offset,
                builder.createString("")));
        // sizedByteArray copies out only the finished bytes of the buffer.
        byte[] requestMessage = builder.sizedByteArray();

        // 订阅当前登陆账号下的所有数据变化
        SubNewStockUpdateParser parser = null;
        // A parser is created only when there is a handler to receive the parsed result.
        if (handler != null)
            parser = new SubNewStockUpdateParser(ResponseType.TOSPECOBJECT);
        // The method name gets the prefix for the chosen server type before sending.
        String subName = JStrategyUtils.addServerPrefix(server, "CatsSubscriberNewStockUpdate");
        // Without a handler, the request goes out with a null binding and a null argument.
        if (handler == null)
            client.sendAsync(subName, requestMessage, null, null);
        else {
            HandlerBinding binding = new HandlerBinding(ResponseType.OBJECTLIST, parser, handler);
            client.sendAsync(subName, requestMessage, binding, arg);
        }
    }
}
