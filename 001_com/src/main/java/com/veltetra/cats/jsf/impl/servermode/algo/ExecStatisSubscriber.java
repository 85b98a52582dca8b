/*
 * Subscribes and unsubscribes a login session to the execution statistics of one algo instance,
 * following the same pattern as AlgoUpdateSubscriber. Subscribing registers a per-account local
 * subject and then sends a request naming algoId and algoInstanceId. Unsubscribing sends a
 * matching request under the plain function name and does not touch the local subject. Both
 * methods encode with a fresh builder per call and send asynchronously, with a response binding
 * only when a handler is given.
 */
package com.veltetra.cats.jsf.impl.servermode.algo;

import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.fastapi.ServerType;
import com.veltetra.cats.jsf.impl.servermode.algo.innerParser.SubAlgoInstanceExecStatRespParser;
import com.veltetra.cats.jsf.impl.servermode.algo.innerParser.UnsubAlgoInstanceExecStatRespParser;
import com.veltetra.cats.jsf.impl.servermode.EventNames;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.CondAlgoSummaryParser;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.OrderRecord;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.HeartbeatRecord;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BackTestResultMsg;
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

public final class ExecStatisSubscriber {
    /**
     * Looked up by the name held in DbAccounts.rootAccount, so its output goes to that logger
     * rather than to one named after this class.
     */
    private Logger logger = LoggerFactory.getLogger(DbAccounts.rootAccount);
    private AbstractZmqService client;
    private AlgoInstanceController algoController;

    /**
     * The controller is kept by reference and used only for isCepAlgo, so CEP registrations made
     * on it later are seen by subsequent subscribe calls.
     */
    public ExecStatisSubscriber(AbstractZmqService client, AlgoInstanceController algoController) {
        this.client = client;
        this.algoController = algoController;
    }

    /**
     * The local subject is subscribed first and stays subscribed even if sending fails. Its name
     * comes from the login account, not from the algoId argument. Example: catsAccount "u1" gives
     * algoExecStatChannel + ".u1.".
     */
    public final void subscribeExecStatisData(LoginSession loginSession, String algoId, String algoInstanceId, ServerType serverType, ResponseHandler responseHanlder, Object userContext) {
        String catsAccount = loginSession.catsAccount;
        String subject = EventNames.algoExecStatChannel + "." + catsAccount + ".";
        this.client.subLocal(subject);
        this.logger.info("succeed to subscribe local subject:".concat(String.valueOf(subject)));
        String userId = loginSession.catsAccount;
        String sessionId = loginSession.sessionKey;
        // A new builder per call, starting at capacity 0, keeps concurrent calls from sharing
        // encoding state.
        FlatBufferBuilder builder = new FlatBufferBuilder(0);
        String requestId = UUID.randomUUID().toString();
        // The request carries a fresh random UUID, the session's user and session key, then
        // algoId and algoInstanceId.
        int subscribeRequest = OrderRecord.createOrderRecord(builder, builder.createString(requestId), builder.createString(userId), builder.createString(sessionId), builder.createString(algoId), builder.createString(algoInstanceId));
        int algoSubscribeRequest = BackTestResultMsg.finish(builder, subscribeRequest, builder.createString(""));
        builder.finish(algoSubscribeRequest);
        byte[] payload = builder.sizedByteArray();

        try {
            SubAlgoInstanceExecStatRespParser parser = null;
            // The parser exists only when a handler is given; otherwise it stays null and unused.
            if (responseHanlder != null) {
                parser = new SubAlgoInstanceExecStatRespParser(ResponseType.TOSPECOBJECT);
            }

            String functionName = "CatsSubscribeExecStatisData";
            // The CEP suffix is chosen by looking up algoId among the registered CEP algo names.
            if (this.algoController.isCepAlgo(algoId)) {
                functionName = functionName + "CEP";
            }

            functionName = JStrategyUtils.addServerPrefix(serverType, functionName);
            // Without a handler, the request goes out with a null binding and null context, so
            // userContext is discarded.
            if (responseHanlder == null) {
                this.client.sendAsync(functionName, payload, null, null);
            } else {
                HandlerBinding request = new HandlerBinding(ResponseType.OBJECTLIST, parser, responseHanlder);
                this.client.sendAsync(functionName, payload, request, userContext);
            }

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Sends the same identifying fields as the subscribe request with its own fresh UUID. The
     * local subject subscribed by subscribeExecStatisData stays in place, and no CEP lookup is
     * made, so a CEP algo is unsubscribed through the plain function name.
     */
    public final void unsubscribeExecStatisData(LoginSession loginSession, String algoId, String algoInstanceId, ServerType serverType, ResponseHandler responseHanlder, Object userContext) {
        String userId = loginSession.catsAccount;
        String sessionId = loginSession.sessionKey;
        FlatBufferBuilder builder = new FlatBufferBuilder(0);
        // algoId and algoInstanceId travel in the same positions as in the subscribe request,
        // after the UUID, user and session key.
        int heartbeatRecord = HeartbeatRecord.createHeartbeatRecord(builder, builder.createString(UUID.randomUUID().toString()), builder.createString(userId), builder.createString(sessionId), builder.createString(algoId), builder.createString(algoInstanceId));
        int unsubscribeRequestOffset = CondAlgoSummaryParser.finish(builder, heartbeatRecord, builder.createString(""));
        builder.finish(unsubscribeRequestOffset);
        byte[] payload = builder.sizedByteArray();

        try {
            UnsubAlgoInstanceExecStatRespParser parser = null;
            if (responseHanlder != null) {
                parser = new UnsubAlgoInstanceExecStatRespParser(ResponseType.TOSPECOBJECT);
            }

            String functionName = JStrategyUtils.addServerPrefix(serverType, "CatsUnsubscribeExecStatisData");
            if (responseHanlder == null) {
                this.client.sendAsync(functionName, payload, null, null);
            } else {
                HandlerBinding request = new HandlerBinding(ResponseType.OBJECTLIST, parser, responseHanlder);
                this.client.sendAsync(functionName, payload, request, userContext);
            }

        } catch (Exception e) {
            throw e;
        }
    }
}
