/*
 * Subscribes and unsubscribes a login session to algo-instance update events. Subscribing first
 * registers a local subject for the account on the ZMQ service, then sends an encoded subscribe
 * request. Unsubscribing only sends the encoded request and leaves the local subject in place. The
 * CEP variant of the subscribe function is chosen through the AlgoInstanceController's shared
 * registry, whereas unsubscribe always uses the plain name.
 */
package com.veltetra.cats.jsf.impl.servermode.algo;

import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.fastapi.ServerType;
import com.veltetra.cats.jsf.impl.servermode.algo.innerParser.SubAlgoInstanceRespParser;
import com.veltetra.cats.jsf.impl.servermode.algo.innerParser.UnsubAlgoInstanceRespParser;
import com.veltetra.cats.jsf.impl.servermode.EventNames;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.CondAlgoSummaryParser;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.QuoteRecord;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.StopPurchaseNewStockRequest;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.PortfolioSaveRequestFb;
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

public final class AlgoUpdateSubscriber {
    private Logger logger;
    private AbstractZmqService client;
    private AlgoInstanceController algoController;

    /**
     * The controller is held by reference and consulted only for isCepAlgo, so CEP names
     * registered on it after construction still affect later subscriptions. The logger is obtained
     * by the name in DbAccounts.rootAccount rather than by this class.
     */
    public AlgoUpdateSubscriber(AbstractZmqService client, AlgoInstanceController algoController) {
        this.logger = LoggerFactory.getLogger(DbAccounts.rootAccount);
        this.client = client;
        this.algoController = algoController;
    }

    public final void subscribeAlgoInstanceUpdate(LoginSession loginSession, String algoType, ServerType serverType, ResponseHandler responseHandler, Object userContext) {
        String catsAccount = loginSession.catsAccount;
        // The subject depends only on the account, not on algoType. For example, catsAccount "u1"
        // gives algoInstanceUpdateChannel + ".u1.", so subscriptions for different algo types
        // share one local subject.
        String subject = EventNames.algoInstanceUpdateChannel + "." + catsAccount + ".";
        // The local subscription is made before encoding and sending, and it stays in place if the
        // send throws.
        this.client.subLocal(subject);
        this.logger.info("succeed to subscribe local subject:".concat(String.valueOf(subject)));
        String userId = loginSession.catsAccount;
        String sessionId = loginSession.sessionKey;
        FlatBufferBuilder builder = new FlatBufferBuilder(0);
        String requestId = UUID.randomUUID().toString();
        // The request holds a fresh random UUID, the session's user and session key, and algoType.
        int subscribeRequest = CondAlgoSummaryParser.createSubscribeAlgoInstanceUpdateRequest(builder, builder.createString(requestId), builder.createString(userId), builder.createString(sessionId), builder.createString(algoType));
        int algoSubscribeRequestOffset = PortfolioSaveRequestFb.finish(builder, subscribeRequest, builder.createString(""));
        builder.finish(algoSubscribeRequestOffset);
        byte[] payload = builder.sizedByteArray();

        try {
            SubAlgoInstanceRespParser parser = null;
            if (responseHandler != null) {
                parser = new SubAlgoInstanceRespParser(ResponseType.TOSPECOBJECT);
            }

            String functionName = "CatsSubscribeAlgoInstanceUpdate";
            // The CEP lookup uses algoType, so it must exactly match a name passed to
            // addCepEngineAlgo.
            if (this.algoController.isCepAlgo(algoType)) {
                functionName = functionName + "CEP";
            }

            functionName = JStrategyUtils.addServerPrefix(serverType, functionName);
            // No handler means fire-and-forget: the binding is null and userContext is not passed
            // on.
            if (responseHandler == null) {
                this.client.sendAsync(functionName, payload, null, null);
            } else {
                HandlerBinding request = new HandlerBinding(ResponseType.OBJECTLIST, parser, responseHandler);
                this.client.sendAsync(functionName, payload, request, userContext);
            }

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Sends the unsubscribe request only; the local subject from subscribeAlgoInstanceUpdate is
     * not removed. The function name never gets the CEP suffix, even when algoType is registered
     * as a CEP algo.
     */
    public final void unsubscribeAlgoInstanceUpdate(LoginSession loginSession, String algoType, ServerType serverType, ResponseHandler responseHandler, Object userContext) {
        String userId = loginSession.catsAccount;
        String sessionId = loginSession.sessionKey;
        FlatBufferBuilder builder = new FlatBufferBuilder(0);
        int quoteRecord = QuoteRecord.createQuoteRecord(builder, builder.createString(UUID.randomUUID().toString()), builder.createString(userId), builder.createString(sessionId), builder.createString(algoType));
        int unsubscribeRequestOffset = StopPurchaseNewStockRequest.finish(builder, quoteRecord, builder.createString(""));
        builder.finish(unsubscribeRequestOffset);
        byte[] payload = builder.sizedByteArray();

        try {
            UnsubAlgoInstanceRespParser parser = null;
            if (responseHandler != null) {
                parser = new UnsubAlgoInstanceRespParser(ResponseType.TOSPECOBJECT);
            }

            String functionName = JStrategyUtils.addServerPrefix(serverType, "CatsUnsubscribeAlgoInstanceUpdate");
            if (responseHandler == null) {
                this.client.sendAsync(functionName, payload, null, null);
            } else {
                HandlerBinding request = new HandlerBinding(ResponseType.OBJECTLIST, parser, responseHandler);
                this.client.sendAsync(functionName, payload, request, userContext);
            }

        } catch (Exception e) {
            throw e;
        }
    }
}
