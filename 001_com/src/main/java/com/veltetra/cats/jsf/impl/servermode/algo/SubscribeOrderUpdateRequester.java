/*
 * Subscribes a sub-agent account to order updates. A local subject is first registered on the ZMQ
 * client held since construction. A FlatBuffers subscribe request is then built and sent
 * asynchronously to a remote service chosen by withLogin and the server type. Replies reach the
 * handler, together with arg, only when a handler is given.
 */
package com.veltetra.cats.jsf.impl.servermode.algo;

import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.fastapi.ServerType;
import com.veltetra.cats.jsf.impl.servermode.EventNames;
import com.veltetra.cats.jsf.impl.servermode.algo.innerParser.SubOrderUpdateRespParser;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.AlgoInstanceQueryRequest;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BatchRecord;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.SubscribeRequestTable;
import com.veltetra.cats.jsf.impl.servermode.login.LoginSession;
import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.req.HandlerBinding;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;
import com.google.flatbuffers.FlatBufferBuilder;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SubscribeOrderUpdateRequester {
    private AbstractZmqService client;
    private Logger log = LoggerFactory.getLogger(DbAccounts.rootAccount);

    public SubscribeOrderUpdateRequester(final AbstractZmqService zmqClient) {
        client = zmqClient;
    }

    public final void subscribeOrderUpdate(
        final LoginSession session,
        final String subAgentAcct,
        final String ipAddress,
        final boolean withLogin,
        final ServerType serverType,
        final ResponseHandler handler,
        final Object arg) {
        // The subject is the channel name, a dot, the account and a trailing dot; for account A1
        // it is orderUpdateChannel + ".A1.".
        String local = EventNames.orderUpdateChannel + "." + subAgentAcct + ".";
        // 本地订阅
        client.subLocal(local);
        log.info("succeed to subscribe local subject:" + local);

        // 远程订阅
        String account = session.catsAccount;
        String sessionKey = session.sessionKey;

        try {
            byte[] request_buffer = null;
            {
                FlatBufferBuilder builder = new FlatBufferBuilder(0);

                // All the string arguments are written before the record table is started, as
                // FlatBuffers requires; the record holds a fresh random UUID, the CATS account,
                // the session key, the sub-agent account, the IP address and an empty last field.
                int record = BatchRecord.createBatchRecord(builder,
                    builder.createString(UUID.randomUUID().toString()),
                    builder.createString(account),
                    builder.createString(sessionKey),
                    builder.createString(subAgentAcct),
                    builder.createString(ipAddress),
                    builder.createString(""));

                int request = SubscribeRequestTable.createSubscribeRequestTable(builder, record, builder.createString(""));

                // With login, the subscribe table itself is the root; without login, it is nested
                // inside an AlgoInstanceQueryRequest root, so the two services receive differently
                // shaped buffers.
                if(withLogin) {
                    builder.finish(request);
                    request_buffer = builder.sizedByteArray();
                } else {
                    builder.finish(AlgoInstanceQueryRequest.createAlgoInstanceQueryRequest(builder, request));

                    request_buffer = builder.sizedByteArray();
                }
            }

            SubOrderUpdateRespParser decoder = null;
            if (handler != null) {
                decoder = new SubOrderUpdateRespParser(ResponseType.TOSPECOBJECT);
            }

            // The service name follows withLogin, matching the buffer shape chosen above, and then
            // gets the prefix for serverType.
            String serviceName = withLogin ? "CatsSubscriberOrderUpdate" : "CatsSubscriberOrderUpdateWithoutLogin";
            serviceName = JStrategyUtils.addServerPrefix(serverType, serviceName);
            // Without a handler the request is sent with no callback and arg is dropped; with one,
            // the decoder built above and the handler are bound to the OBJECTLIST response type
            // and arg is passed along.
            if (handler == null) {
                client.sendAsync(serviceName, request_buffer, null, null);
            } else {
                HandlerBinding handlerWrapper = new HandlerBinding(ResponseType.OBJECTLIST, decoder, handler);
                client.sendAsync(serviceName, request_buffer, handlerWrapper, arg);
            }
        } catch (Exception e) {
            throw e;
        }
    }
}
