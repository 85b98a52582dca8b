/*
 * Builds FlatBuffers requests for the back-test service, sends them through the shared zmqClient,
 * and pairs reply decoders and subscription parsers with the caller's handlers. Each request
 * method encodes its fields along with a fresh UUID request id, finishes the buffer and sends the
 * bytes under a fixed function name. When a ResponseHandler is given, a HandlerBinding joins it to
 * a decoder from the innerParser package, and the caller's context object o is passed along.
 * Starting a back test goes through a rate limiter and a RequestDispatcher, while stop, progress
 * subscription and query call sendAsync directly. Progress updates come through a separate
 * subscription whose payloads BackTestProgressParser decodes.
 */
package com.veltetra.cats.jsf.impl.servermode.backtest;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.StartAlgoBackTestReq;
import com.veltetra.cats.jsf.impl.ratelimit.RateLimitManager;
import com.veltetra.cats.jsf.impl.ratelimit.RateLimiter;
import com.veltetra.cats.jsf.impl.servermode.DispatchTask;
import com.veltetra.cats.jsf.impl.servermode.EventNames;
import com.veltetra.cats.jsf.impl.servermode.RequestDispatcher;
import com.veltetra.cats.jsf.impl.servermode.algo.innerParser.BackTestResultParser;
import com.veltetra.cats.jsf.impl.servermode.backtest.innerParser.BackTestProgressParser;
import com.veltetra.cats.jsf.impl.servermode.backtest.innerParser.StartAlgoBackTestParser;
import com.veltetra.cats.jsf.impl.servermode.backtest.innerParser.StopAlgoBackTestParser;
import com.veltetra.cats.jsf.impl.servermode.backtest.innerParser.SubscribeBackTestProgressParser;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.AlgoInstanceQueryRequest;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BackTestBarMsg;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BackTestFundMsg;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BackTestStartFb;
import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.req.HandlerBinding;
import com.veltetra.cats.jsf.impl.util.zmq.req.ResponseDecoder;
import com.veltetra.cats.jsf.impl.util.zmq.sub.SubscriberEntry;
import com.google.flatbuffers.FlatBufferBuilder;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;

/**
 * 进行回测的接口.
 *
 */
public final class BackTestApi {

    /** AbstractZmqService: zmqClient. */
    private AbstractZmqService zmqClient;

    /** log: logger. */
    private Logger log;

    /** RateLimiter: startAlgoRateLimiter. */
    private RateLimiter startAlgoRateLimiter;

    /** int: defaultBeginDate. */
    public static int defaultBeginDate = 20100101;

    /** int: defaultEndDate. */
    public static int defaultEndDate = 20500101;


    /**
    * @param zmqService zmqService
    * @param logger logger
    */
    public BackTestApi(AbstractZmqService zmqService, Logger logger) {
        // The service and logger are the caller's. The limiter is obtained here under the name
        // startAlgoLimiter with argument 1, and only startAlgoBackTest uses it.
        zmqClient = zmqService;
        log = logger;
        startAlgoRateLimiter = RateLimitManager.createLimiter("startAlgoLimiter",
                1);
    }

    /**
     * @param list
     * @return int[]
     */
    private static int[] toIntArray(ArrayList<Integer> list) {
        // Unboxes the collected offsets into the int[] that createOffsetVector takes; an empty
        // list gives a zero-length array.
        int[] ints = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ints[i] = list.get(i);
        }
        return ints;
    }

    /**
     * @param build
     * @param params
     * @param m
     */
    private static void addStringPairs(FlatBufferBuilder build, ArrayList<Integer> params,
                                       Map<String, String> m) {
        // The map must be non-null because isEmpty is called on it; an empty map adds nothing and
        // leaves params unchanged.
        if (m.isEmpty()) {
            return;
        }

        for (Map.Entry<String, String> entry : m.entrySet()) {
            // FlatBuffers requires child objects to be finished before the table that refers to
            // them, so the key and value strings are written before the pair table. Each pair
            // offset is collected so the caller can build one vector after all pairs exist.
            int keyOffset = build.createString(entry.getKey());
            int valueOffset = build.createString(entry.getValue());
            int offset = AlgoInstanceQueryRequest.createStringPair(build, keyOffset, valueOffset);
            params.add(offset);
        }
    }

    /**
     * @param build
     * @param params
     * @param m
     */
    private static void addDoublePairs(FlatBufferBuilder build, ArrayList<Integer> params,
                                       Map<String, Double> m) {
        // Same rules as addStringPairs: the map must be non-null, and an empty map adds no
        // offsets.
        if (m.isEmpty()) {
            return;
        }

        for (Map.Entry<String, Double> entry : m.entrySet()) {
            int keyOffset = build.createString(entry.getKey());
            // Unboxing throws NullPointerException if a map value is null.
            double v = entry.getValue();
            int offset = BackTestStartFb.createDoubleParam(build, keyOffset, v);
            params.add(offset);
        }
    }

    /**
     * start algo back test.
     * @param catsAcct
     * @param brokerName
     * @param req
     * @param handler
     * @param o
     */
    public final void startAlgoBackTest(String catsAcct, String brokerName, StartAlgoBackTestReq req,
                                  ResponseHandler handler, Object o) {

        String functionName;
        byte[] bytes;
        String requestId;
        try {
            // Order matters in this builder. The pair tables, both offset vectors and every
            // createString argument are created before createBackTestStartFb starts the root
            // table, because Java evaluates the arguments before the call. Example: with
            // initPositions {"X": 1000.0} and empty params, one double-pair offset is recorded and
            // the string vector gets a zero-length offset array.
            FlatBufferBuilder builder = new FlatBufferBuilder(0);
            // Each call writes a new random UUID into the message as its request id.
            requestId = UUID.randomUUID().toString();
            ArrayList<Integer> doublePairs = new ArrayList<>();
            // initPositions and params must both be non-null maps.
            addDoublePairs(builder, doublePairs, req.initPositions);
            ArrayList<Integer> strPairs = new ArrayList<>();
            addStringPairs(builder, strPairs, req.params);

            int double_map_a = BackTestStartFb.createOffsetVector(builder, toIntArray(doublePairs));
            int str_map_a = BackTestStartFb.createOffsetVector(builder, toIntArray(strPairs));

            int req_a = BackTestStartFb.createBackTestStartFb(builder,
                    builder.createString(requestId),
                    builder.createString(catsAcct),
                    builder.createString(brokerName),
                    builder.createString(req.algoId),
                    req.beginDate,
                    req.endDate,
                    builder.createString(req.frequency),
                    builder.createString(req.benchmark),
                    req.buyCommission,
                    req.sellCommission,
                    req.minCommission,
                    req.buyTax,
                    req.sellTax,
                    req.rf,
                    req.initBalance,
                    builder.createString(req.clAlgoInstanceId),
                    double_map_a,
                    str_map_a);
            // finish marks req_a as the root, and sizedByteArray copies only the written bytes out
            // of the builder's buffer.
            builder.finish(req_a);
            bytes = builder.sizedByteArray();
            functionName = "CatsaeBT_CatsStartAlgoBackTestCEP";

            ResponseDecoder responseDecoder = null;

            // Without a handler no decoder is made, and the task is dispatched with request set to
            // null.
            if (null != handler) {
                responseDecoder = new StartAlgoBackTestParser(ResponseType.TOSPECOBJECT);
            }

            DispatchTask task = new DispatchTask();
            task.functionName = functionName;
            task.payload = bytes;

            if (handler == null) {
                task.request = null;
            } else {
                task.request = new HandlerBinding(ResponseType.OBJECTLIST, responseDecoder, handler);
            }
            // The context o and the client travel inside the task because sending is left to the
            // RequestDispatcher submitted to the limiter rather than done in this method.
            task.context = o;
            task.client = zmqClient;
            startAlgoRateLimiter.submit(new RequestDispatcher(), task);
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * stop algo back test.
     * @param catsAcct
     * @param brokerName
     * @param algoId
     * @param handler
     * @param o
     */
    public final void stopAlgoBackTest(String catsAcct, String brokerName, String algoId,
                                 ResponseHandler handler, Object o) {

        String functionName;
        byte[] bytes;
        String requestId;
        try {
            FlatBufferBuilder builder = new FlatBufferBuilder(0);
            requestId = UUID.randomUUID().toString();

            // The stop message carries only the request id, account, broker and algo id; its
            // strings are created as arguments before the table is started.
            int req_a = BackTestFundMsg.createBackTestFundMsg(builder,
                    builder.createString(requestId),
                    builder.createString(catsAcct),
                    builder.createString(brokerName),
                    builder.createString(algoId));

            builder.finish(req_a);
            bytes = builder.sizedByteArray();
            functionName = "CatsaeBT_CatsStopAlgoBackTestCEP";

            ResponseDecoder response;
            // With no handler, the request is sent with neither a binding nor a context, so o is
            // not passed on. Otherwise StopAlgoBackTestParser decodes the reply for the handler.
            // Unlike start, this call is not rate-limited.
            if (handler == null) {
                zmqClient.sendAsync(functionName, bytes, null, null);
            } else {
                response = new StopAlgoBackTestParser(ResponseType.TOSPECOBJECT);
                HandlerBinding requestHandlerBinding = new HandlerBinding(ResponseType.OBJECTLIST, response, handler);
                zmqClient.sendAsync(functionName, bytes, requestHandlerBinding, o);
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * subscribe back test progress.
     * @param catsAcct
     * @param brokerName
     * @param algoId
     * @param handler
     * @param o
     */
    public final void subscribeBackTestProgress(String catsAcct, String brokerName, String algoId,
                                          ResponseHandler handler, Object o) {

        // The local subscription is made before the try block and before the request is built, so
        // it stays in place even if encoding or sending later throws. Example: for account "A1"
        // the subject is the channel name followed by ".A1.".
        String subject =
                EventNames.backTestProgressChannel + "." + catsAcct + ".";
        zmqClient.subLocal(subject);
        log.info("succeed to subscribe local subject:" + subject);

        String functionName;
        byte[] bytes;
        String requestId;
        try {
            // sub service
            FlatBufferBuilder builder = new FlatBufferBuilder(0);
            requestId = UUID.randomUUID().toString();

            // Same four fields as the stop request, but built as a BackTestBarMsg and sent under
            // the progress-subscribe function name.
            int req_a = BackTestBarMsg.createBackTestBarMsg(builder,
                    builder.createString(requestId),
                    builder.createString(catsAcct),
                    builder.createString(brokerName),
                    builder.createString(algoId));

            builder.finish(req_a);
            bytes = builder.sizedByteArray();
            functionName = "CatsaeBT_CatsSubAlgoBackTestProgressCEP";

            ResponseDecoder response;
            // Reply handling follows stopAlgoBackTest, with SubscribeBackTestProgressParser as the
            // decoder.
            if (handler == null) {
                zmqClient.sendAsync(functionName, bytes, null, null);
            } else {
                response = new SubscribeBackTestProgressParser(ResponseType.TOSPECOBJECT);
                HandlerBinding requestHandlerBinding = new HandlerBinding(ResponseType.OBJECTLIST, response, handler);
                zmqClient.sendAsync(functionName, bytes, requestHandlerBinding, o);
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * subscribe all progress updates.
     * @param subscriberHandler
     * @param o
     * @throws JStrategyRuntimeException
     */
    public final void subscribeAllProgressUpdates(SubscriberHandler subscriberHandler, Object o)
            throws JStrategyRuntimeException {
        // A null handler is rejected before anything is registered.
        if (subscriberHandler == null) {
            throw new JStrategyRuntimeException("handler is null");
        }
        // progress update parser
        BackTestProgressParser parser = new BackTestProgressParser();
        // Each registration gets its own parser, paired with subscriberHandler in one
        // SubscriberEntry and registered on backTestProgressEvent with context o.
        SubscriberEntry entry = new SubscriberEntry(parser, subscriberHandler);
        zmqClient.subscribe(EventNames.backTestProgressEvent, entry, o);

    }

    /**
     * query algo back test result.
     * @param catsAcct
     * @param brokerName
     * @param algoId
     * @param handler
     * @param o
     */
    public final void queryAlgoBackTest(String catsAcct, String brokerName, String algoId,
                                  ResponseHandler handler, Object o) {

        String functionName;
        byte[] bytes;
        String requestId;
        try {
            FlatBufferBuilder builder = new FlatBufferBuilder(0);
            requestId = UUID.randomUUID().toString();

            // The query uses the same four-field shape as the stop and subscribe requests. When a
            // handler is given, its reply is decoded by BackTestResultParser from the algo
            // package.
            int req_a = AlgoInstanceQueryRequest.createQueryAlgoBackTestRequest(builder,
                    builder.createString(requestId),
                    builder.createString(catsAcct),
                    builder.createString(brokerName),
                    builder.createString(algoId));

            builder.finish(req_a);
            bytes = builder.sizedByteArray();
            functionName = "CatsaeBT_CatsQueryAlgoBackTestCEP";

            ResponseDecoder response;
            if (handler == null) {
                zmqClient.sendAsync(functionName, bytes, null, null);
            } else {
                response = new BackTestResultParser(ResponseType.TOSPECOBJECT);
                HandlerBinding requestHandlerBinding = new HandlerBinding(ResponseType.OBJECTLIST, response, handler);
                zmqClient.sendAsync(functionName, bytes, requestHandlerBinding, o);
            }
        } catch (Exception ex) {
            throw ex;
        }
    }
}
