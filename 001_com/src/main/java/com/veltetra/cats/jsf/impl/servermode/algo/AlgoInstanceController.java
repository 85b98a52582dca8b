/*
 * Encodes algo-instance start, stop, update and query requests as FlatBuffers payloads and sends
 * them asynchronously through the shared ZMQ service. The cepAlgos registry, filled by
 * addCepEngineAlgo, decides whether start, stop and update use the CEP variant of their function
 * name; AlgoUpdateSubscriber and ExecStatisSubscriber consult the same registry. Only start
 * requests are throttled here: except for ConditionOrderServer they go to one of two rate limiters
 * as DispatchTasks, while every other request is sent at once. When no response handler is given,
 * no parser is built and the request is sent with no binding and no user context.
 */
package com.veltetra.cats.jsf.impl.servermode.algo;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.fastapi.ServerType;
import com.veltetra.cats.jsf.impl.ratelimit.RateLimitManager;
import com.veltetra.cats.jsf.impl.ratelimit.RateLimiter;
import com.veltetra.cats.jsf.impl.servermode.DispatchTask;
import com.veltetra.cats.jsf.impl.servermode.RequestDispatcher;
import com.veltetra.cats.jsf.impl.servermode.algo.innerParser.DlpRespParser;
import com.veltetra.cats.jsf.impl.servermode.algo.innerParser.StartAlgoResponseParser;
import com.veltetra.cats.jsf.impl.servermode.algo.innerParser.StopAlgoResponseParser;
import com.veltetra.cats.jsf.impl.servermode.algo.innerParser.UpdateAlgoRespParser;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.AlgoInstanceQueryRequest;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BackTestPositionMsg;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BackTestResultMsg;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.SubscribeRequestTable;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.LoginRecord;
import com.veltetra.cats.jsf.impl.servermode.login.LoginSession;
import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.req.HandlerBinding;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;
import com.google.flatbuffers.FlatBufferBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import org.slf4j.Logger;

public final class AlgoInstanceController {
    private AbstractZmqService client;
    private Logger logger;
    private String sourceGroup;
    private String sourceChannel;
    private AlgoContext algoContext;
    private RateLimiter startLimiter;
    private RateLimiter remindLimiter;
    /**
     * Used as a set of algo names: only keys are checked, and the stored value plays no part.
     */
    private Map<String, String> cepAlgos = new HashMap();

    /**
     * sourceTag and dataSource are sent later as the source_group and source_channel parameters.
     * The start limiter gets startAlgoInstanceCountEverySec and the remind limiter a fixed 5000;
     * both are created through RateLimitManager under fixed names.
     */
    public AlgoInstanceController(AbstractZmqService client, Logger logger, String sourceTag, String dataSource, int startAlgoInstanceCountEverySec) {
        this.client = client;
        this.logger = logger;
        this.sourceGroup = sourceTag;
        this.sourceChannel = dataSource;
        this.algoContext = new AlgoContext(client, logger);
        this.startLimiter = RateLimitManager.createLimiter("startAlgoLimiter", startAlgoInstanceCountEverySec);
        this.remindLimiter = RateLimitManager.createLimiter("startRemindAlgoLimiter", 5000);
        this.cepAlgos.clear();
        logger.info(String.format("startAlgoInstanceCountEverySec: %d", new Object[]{Integer.valueOf(startAlgoInstanceCountEverySec)}));
    }

    /**
     * Registering a name twice is harmless, since put just overwrites the key. Matching is exact
     * and case-sensitive, because it relies on HashMap keys.
     */
    public final void addCepEngineAlgo(String algoName) {
        this.cepAlgos.put(algoName, "1");
        this.logger.info("add cep Engine algo:" + algoName);
    }

    public final boolean isCepAlgo(String algoName) {
        return this.cepAlgos.containsKey(algoName);
    }

    /**
     * Unboxes the collected offsets in list order into the int array that the FlatBuffers vector
     * builders take; an empty list gives an empty array.
     */
    private static int[] toIntArray(ArrayList<Integer> list) {
        int[] result = new int[list.size()];

        for(int i = 0; i < list.size(); ++i) {
            result[i] = list.get(i);
        }

        return result;
    }

    /**
     * Appends one key/value pair per map entry in the map's iteration order, so the wire order
     * follows the map type the caller passes; an empty map adds nothing. The pairs must be created
     * before the params vector, because FlatBuffers builds children before the table that refers
     * to them.
     */
    private static void addStringPairs(FlatBufferBuilder builder, ArrayList<Integer> offsets, Map<String, String> algoParams) {
        if(!algoParams.isEmpty()) {
            Iterator<Entry<String, String>> iterator = algoParams.entrySet().iterator();

            while(iterator.hasNext()) {
                Entry<String, String> param = iterator.next();
                int paramsOffset = AlgoInstanceQueryRequest.createStringPair(builder, builder.createString(param.getKey()), builder.createString(param.getValue()));
                offsets.add(Integer.valueOf(paramsOffset));
            }

        }
    }

    /**
     * AlgoType is read from algoParams and is also sent again as an ordinary pair. The instance id
     * is a fresh UUID that is written into the request but not returned, so callers learn it only
     * from the response. Throws before building or sending anything when AlgoType is missing.
     */
    public final void startAlgo(LoginSession loginSession, String accountType, String account, Map<String, String> algoParams, ServerType serverType, ResponseHandler responseHanlder, Object userContext) {
        // Each call uses its own builder, starting at capacity 0 and growing as needed, so
        // concurrent calls share no encoding state.
        FlatBufferBuilder builder = new FlatBufferBuilder(0);
        String algoType = algoParams.get("AlgoType");
        if(algoType == null) {
            String errorMessage = String.format("%s is not set in algoParams", new Object[]{"AlgoType"});
            this.logger.error(errorMessage);
            throw new JStrategyRuntimeException(errorMessage);
        } else {
            String userId = loginSession.catsAccount;
            String sessionId = loginSession.sessionKey;
            String instanceId = UUID.randomUUID().toString();
            // Pair order on the wire is acctType, then account and acct (both carrying the same
            // account value), then the caller's params, then source_group, a random source_id and
            // source_channel. Keys are not deduplicated, so a caller entry named account produces
            // a second account pair.
            ArrayList params = new ArrayList();
            int paramsOffset = AlgoInstanceQueryRequest.createStringPair(builder, builder.createString("acctType"), builder.createString(accountType));
            params.add(Integer.valueOf(paramsOffset));
            paramsOffset = AlgoInstanceQueryRequest.createStringPair(builder, builder.createString("account"), builder.createString(account));
            params.add(Integer.valueOf(paramsOffset));
            paramsOffset = AlgoInstanceQueryRequest.createStringPair(builder, builder.createString("acct"), builder.createString(account));
            params.add(Integer.valueOf(paramsOffset));
            addStringPairs(builder, params, algoParams);
            paramsOffset = AlgoInstanceQueryRequest.createStringPair(builder, builder.createString("source_group"), builder.createString(this.sourceGroup));
            params.add(Integer.valueOf(paramsOffset));
            paramsOffset = AlgoInstanceQueryRequest.createStringPair(builder, builder.createString("source_id"), builder.createString(UUID.randomUUID().toString()));
            params.add(Integer.valueOf(paramsOffset));
            paramsOffset = AlgoInstanceQueryRequest.createStringPair(builder, builder.createString("source_channel"), builder.createString(this.sourceChannel));
            params.add(Integer.valueOf(paramsOffset));
            // The vector is built from the collected offsets before the request table, as
            // FlatBuffers requires. sizedByteArray below copies only the finished bytes out of the
            // builder's buffer.
            int paramsVector = BackTestResultMsg.createParamsVector(builder, toIntArray(params));
            int startAlgoRequest = BackTestResultMsg.createStartAlgoRequest(builder, builder.createString(instanceId), builder.createString(userId), builder.createString(sessionId), builder.createString(algoType), paramsVector);
            int startAlgoRequestOffset = AlgoInstanceQueryRequest.finish(builder, startAlgoRequest, builder.createString(""));
            builder.finish(startAlgoRequestOffset);
            byte[] payload = builder.sizedByteArray();

            try {
                String functionName = "CatsStartAlgoInstance";
                // CEP engine algos use a dedicated function
                if(this.isCepAlgo(algoType)) {
                    // Example: after addCepEngineAlgo("X"), AlgoType "X" sends
                    // CatsStartAlgoInstanceCEP, before the server prefix is applied.
                    functionName = functionName + "CEP";
                }

                functionName = JStrategyUtils.addServerPrefix(serverType, functionName);
                StartAlgoResponseParser parser = null;
                // Without a handler the parser stays null and is never used, since both send paths
                // skip the binding in that case.
                if(responseHanlder != null) {
                    parser = new StartAlgoResponseParser(ResponseType.TOSPECOBJECT);
                }

                HandlerBinding request;
                // ConditionOrderServer requests bypass throttling and go straight to the service.
                if(serverType.equals(ServerType.ConditionOrderServer)) {
                    if(responseHanlder == null) {
                        this.client.sendAsync(functionName, payload, null, null);
                    } else {
                        request = new HandlerBinding(ResponseType.OBJECTLIST, parser, responseHanlder);
                        this.client.sendAsync(functionName, payload, request, userContext);
                    }
                } else {
                    // RemindOrderServer uses the fixed 5000 limiter; every other server type
                    // shares the configurable start limiter.
                    RateLimiter limiter = this.startLimiter;
                    if(serverType.equals(ServerType.RemindOrderServer)) {
                        limiter = this.remindLimiter;
                    }

                    // The task carries the client, function name, payload, binding and context, so
                    // the RequestDispatcher handed to the limiter can send it without access to
                    // this controller.
                    DispatchTask task = new DispatchTask();
                    task.functionName = functionName;
                    task.payload = payload;
                    if(responseHanlder == null) {
                        task.request = null;
                    } else {
                        // The binding pairs the parser with the handler. The outer
                        // ResponseType.OBJECTLIST and the parser's TOSPECOBJECT are fixed for
                        // every request in this class.
                        task.request = new HandlerBinding(ResponseType.OBJECTLIST, parser, responseHanlder);
                    }

                    task.context = userContext;
                    task.client = this.client;
                    limiter.submit(new RequestDispatcher(), task);
                }

            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Stop requests are never throttled. The CEP choice uses algoType, so it must match the name
     * that was registered. The request id is a fresh UUID, unrelated to instanceId.
     */
    public final void stopAlgo(LoginSession loginSession, String algoType, String instanceId, ServerType serverType, ResponseHandler responseHanlder, Object userContext) {
        FlatBufferBuilder builder = new FlatBufferBuilder(0);
        String userId = loginSession.catsAccount;
        String sessionId = loginSession.sessionKey;
        int stopAlgoRequest = SubscribeRequestTable.createStopAlgoRequest(builder, builder.createString(UUID.randomUUID().toString()), builder.createString(userId), builder.createString(sessionId), builder.createString(algoType), builder.createString(instanceId));
        int stopAlgoRequestOffset = BackTestPositionMsg.finish(builder, stopAlgoRequest, builder.createString(""));
        builder.finish(stopAlgoRequestOffset);
        byte[] payload = builder.sizedByteArray();

        try {
            StopAlgoResponseParser parser = null;
            if(responseHanlder != null) {
                parser = new StopAlgoResponseParser(ResponseType.TOSPECOBJECT);
            }

            String functionName = "CatsStopAlgoInstance";
            if(this.isCepAlgo(algoType)) {
                functionName = functionName + "CEP";
            }

            functionName = JStrategyUtils.addServerPrefix(serverType, functionName);
            // With no handler, userContext is dropped and the request is sent with a null binding
            // and context.
            if(responseHanlder == null) {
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
     * Unlike startAlgo, AlgoType is not required and no source_group or source_id pair is added;
     * pairs run acctType, account, acct, the caller's params, then source_channel. algoParams must
     * not be null, because addStringPairs calls isEmpty on it. The request is sent directly and
     * never throttled.
     */
    public final void updateAlgo(LoginSession loginSession, String accountType, String account, String algorithmType, String instanceId, Map<String, String> algoParams, ServerType serverType, ResponseHandler responseHandler, Object userContext) {
        FlatBufferBuilder builder = new FlatBufferBuilder(0);
        String userId = loginSession.catsAccount;
        String sessionId = loginSession.sessionKey;
        String requestId = UUID.randomUUID().toString();
        ArrayList params = new ArrayList();
        int paramsOffset = AlgoInstanceQueryRequest.createStringPair(builder, builder.createString("acctType"), builder.createString(accountType));
        params.add(Integer.valueOf(paramsOffset));
        paramsOffset = AlgoInstanceQueryRequest.createStringPair(builder, builder.createString("account"), builder.createString(account));
        params.add(Integer.valueOf(paramsOffset));
        paramsOffset = AlgoInstanceQueryRequest.createStringPair(builder, builder.createString("acct"), builder.createString(account));
        params.add(Integer.valueOf(paramsOffset));
        addStringPairs(builder, params, algoParams);
        paramsOffset = AlgoInstanceQueryRequest.createStringPair(builder, builder.createString("source_channel"), builder.createString(this.sourceChannel));
        params.add(Integer.valueOf(paramsOffset));
        int paramsVector = BackTestResultMsg.createParamsVector(builder, toIntArray(params));
        int updateAlgoInstanceRequest = LoginRecord.createUpdateAlgoInstanceRequest(builder, builder.createString(requestId), builder.createString(userId), builder.createString(sessionId), builder.createString(algorithmType), builder.createString(instanceId), paramsVector);
        int updateAlgoRequestOffset = AlgoInstanceQueryRequest.finish(builder, updateAlgoInstanceRequest, builder.createString(""));
        builder.finish(updateAlgoRequestOffset);
        byte[] payload = builder.sizedByteArray();

        try {
            UpdateAlgoRespParser parser = null;
            if(responseHandler != null) {
                parser = new UpdateAlgoRespParser(ResponseType.TOSPECOBJECT);
            }

            String functionName = "CatsUpdateAlgoInstance";
            if(this.isCepAlgo(algorithmType)) {
                functionName = functionName + "CEP";
            }

            functionName = JStrategyUtils.addServerPrefix(serverType, functionName);
            if(responseHandler == null) {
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
     * filter serves both as the query's filter string and as the function name given to sendAsync,
     * with no server prefix or CEP suffix. Pairs follow the params map's iteration order; an empty
     * map gives an empty vector, and a null map throws on entrySet.
     */
    public final void queryAlgos(String filter, Map<String, String> params, ResponseHandler responseHandler, Object userContext) {
        FlatBufferBuilder builder = new FlatBufferBuilder(0);
        ArrayList param = new ArrayList();
        Iterator<Entry<String, String>> iterator = params.entrySet().iterator();

        while(iterator.hasNext()) {
            Entry<String, String> entry = iterator.next();
            int pairOffset = AlgoInstanceQueryRequest.createStringPairEntry(builder, builder.createString(entry.getKey()), builder.createString(entry.getValue()));
            param.add(Integer.valueOf(pairOffset));
        }

        int paramsVector = AlgoInstanceQueryRequest.createParamsVector(builder, toIntArray(param));
        paramsVector = AlgoInstanceQueryRequest.addParams(builder, paramsVector);
        int algoInstanceQueryOffset = AlgoInstanceQueryRequest.createAlgoInstanceQueryRequest(builder, builder.createString(filter), paramsVector);
        builder.finish(algoInstanceQueryOffset);
        byte[] payload = builder.sizedByteArray();

        try {
            DlpRespParser parser = null;
            if(responseHandler != null) {
                parser = new DlpRespParser(ResponseType.TOSPECOBJECT);
            }

            if(responseHandler == null) {
                this.client.sendAsync(filter, payload, null, null);
            } else {
                HandlerBinding request = new HandlerBinding(ResponseType.OBJECTLIST, parser, responseHandler);
                this.client.sendAsync(filter, payload, request, userContext);
            }

        } catch (Exception e) {
            throw e;
        }
    }
}
