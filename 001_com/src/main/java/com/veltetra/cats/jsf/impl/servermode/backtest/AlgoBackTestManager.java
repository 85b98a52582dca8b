/*
 * Sends back test requests for one AbstractZmqService client and wires their replies and progress
 * events to caller handlers. Each request method reads the account and session key from a
 * LoginSession, builds a FlatBuffers table with a fresh random request id, takes its bytes and
 * sends them under a fixed function name. Start requests pass through a rate limiter via a
 * DispatchTask, while stop, progress subscription and query requests call sendAsync directly.
 * Progress has two paths: subscribeBackTestProgress subscribes a per-account local prefix and asks
 * the server for progress, and subscribeBackTestEvents binds a handler to the shared progress
 * event topic.
 */
package com.veltetra.cats.jsf.impl.servermode.backtest;

import com.google.flatbuffers.FlatBufferBuilder;
import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.StartAlgoBackTestReq;
import com.veltetra.cats.jsf.impl.ratelimit.RateLimitManager;
import com.veltetra.cats.jsf.impl.ratelimit.RateLimiter;
import com.veltetra.cats.jsf.impl.servermode.backtest.innerParser.BackTestProgressParser;
import com.veltetra.cats.jsf.impl.servermode.backtest.innerParser.StartAlgoBackTestParser;
import com.veltetra.cats.jsf.impl.servermode.backtest.innerParser.StopAlgoBackTestParser;
import com.veltetra.cats.jsf.impl.servermode.backtest.innerParser.SubscribeBackTestProgressParser;
import com.veltetra.cats.jsf.impl.servermode.algo.innerParser.BackTestResultParser;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.AlgoInstanceQueryRequest;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BackTestBarMsg;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BackTestFundMsg;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BackTestStartFb;
import com.veltetra.cats.jsf.impl.servermode.login.LoginSession;
import com.veltetra.cats.jsf.impl.servermode.DispatchTask;
import com.veltetra.cats.jsf.impl.servermode.EventNames;
import com.veltetra.cats.jsf.impl.servermode.RequestDispatcher;
import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.req.HandlerBinding;
import com.veltetra.cats.jsf.impl.util.zmq.sub.SubscriberEntry;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;

public final class AlgoBackTestManager {
  /**
   * zmq service client.
   */
  private AbstractZmqService client;
  /**
   * log proxy.
   */
  private Logger logger;
  /**
   * rate limiter for start back test requests.
   */
  private RateLimiter startAlgoLimiter;

  /**
   * default back test begin date.
   */
  public static int defaultBeginDate = 20100101;

  /**
   * default back test end date.
   */
  public static int defaultEndDate = 20500101;

  /**
   * constructor.
   *
   * @param client     zmq service client.
   * @param logger     log proxy.
   */
  public AlgoBackTestManager(
      AbstractZmqService client,
      Logger logger
  ) {
    this.client = client;
    this.logger = logger;

    // Each manager creates its own limiter through RateLimitManager under the name
    // startAlgoLimiter with argument 1; only startAlgoBackTest submits through it, so the other
    // requests bypass it.
    this.startAlgoLimiter = RateLimitManager
        .createLimiter("startAlgoLimiter", 1);
  }

  /**
   * Unboxes the collected table offsets into the int[] that createOffsetVector takes; an empty
   * list yields a zero-length array and so an empty vector.
   */
  private static int[] toIntArray(ArrayList<Integer> list) {
    int[] ret = new int[list.size()];
    for (int i = 0; i < list.size(); i++) {
      ret[i] = list.get(i);
    }
    return ret;
  }

  /**
   * add string params to builder.
   *
   * @param builder     flat buffers builder.
   * @param properties  flat buffers offset collection.
   * @param params      algo inner name value map.
   */
  private static void addStringParams(
      FlatBufferBuilder builder,
      ArrayList<Integer> properties,
      Map<String, String> params
  ) {
    // An empty map adds nothing and leaves the caller's list empty, so the later vector is empty;
    // a null map throws NullPointerException here.
    if (params.isEmpty()) {
      return;
    }
    // Each entry's key and value strings are created before its pair table, because FlatBuffers
    // cannot create strings while a table is open; the vector follows the map's iteration order.
    for (Map.Entry<String, String> entry : params.entrySet()) {
      int name = builder.createString(entry.getKey());
      int value = builder.createString(entry.getValue());
      // Pairs are built with the AlgoInstanceQueryRequest helper even though they end up inside a
      // BackTestStartFb.
      int property = AlgoInstanceQueryRequest.createStringPair(builder, name, value);
      properties.add(property);
    }
  }

  /**
   * add double params to builder.
   *
   * @param builder     flat buffers builder.
   * @param properties  flat buffers offset collection.
   * @param params      algo inner name value map.
   */
  private static void addDoubleParams(
      FlatBufferBuilder builder,
      ArrayList<Integer> properties,
      Map<String, Double> params
  ) {
    // An empty map adds no offsets; a null map throws NullPointerException and aborts the start
    // request before anything is sent.
    if (params.isEmpty()) {
      return;
    }
    for (Map.Entry<String, Double> entry : params.entrySet()) {
      int name = builder.createString(entry.getKey());
      // Unboxing a null map value throws NullPointerException here, so the whole start request
      // fails before any bytes are sent.
      double value = entry.getValue();
      int property = BackTestStartFb.createDoubleParam(builder, name, value);
      properties.add(property);
    }
  }

  /**
   * start a algo back test.
   *
   * @param session          login session.
   * @param startAlgoParams  algo start params.
   * @param handler          start back test response handler.
   * @param loopContext      loop context.
   */
  public final void startAlgoBackTest(
      LoginSession session,
      StartAlgoBackTestReq startAlgoParams,
      ResponseHandler handler,
      Object loopContext
  ) {
    final String catsAccount = session.catsAccount;
    final String sessionKey = session.sessionKey;
    // Starting at zero capacity is allowed because the builder grows its buffer as strings and
    // tables are added.
    FlatBufferBuilder builder = new FlatBufferBuilder(0);

    // A fresh random id per call goes out as the request id; the method returns void, so the
    // caller does not get this id from here.
    String backTestId = UUID.randomUUID().toString();

    // Both child vectors and every string below must be finished before createBackTestStartFb
    // opens the root table, which is why all offsets are built first.
    ArrayList<Integer> initPositionList = new ArrayList<>();
    addDoubleParams(builder, initPositionList, startAlgoParams.initPositions);
    ArrayList<Integer> algoParamList = new ArrayList<>();
    addStringParams(builder, algoParamList, startAlgoParams.params);
    int initPositions = BackTestStartFb.createOffsetVector(builder, toIntArray(initPositionList));
    int algoParams = BackTestStartFb.createOffsetVector(builder, toIntArray(algoParamList));

    int requestId = builder.createString(backTestId);
    int account = builder.createString(catsAccount);
    int userToken = builder.createString(sessionKey);
    int catsAlgoName = builder.createString(startAlgoParams.algoId);
    // Dates and the commission, tax, risk-free and balance figures are scalars written inline by
    // createBackTestStartFb, so they need no offsets up front.
    int beginDate = startAlgoParams.beginDate;
    int endDate = startAlgoParams.endDate;
    int frequency = builder.createString(startAlgoParams.frequency);

    int benchMarkIndexIdPos = builder.createString(startAlgoParams.benchmark);

    double buyCommissionRate = startAlgoParams.buyCommission;
    double sellCommissionRate = startAlgoParams.sellCommission;
    double minCommission = startAlgoParams.minCommission;
    double buyTaxRate = startAlgoParams.buyTax;
    double sellTaxRate = startAlgoParams.sellTax;
    double riskFreePeriodRate = startAlgoParams.rf;
    double initBalance = startAlgoParams.initBalance;

    int userAlgoId = builder.createString(startAlgoParams.clAlgoInstanceId);

    // Argument order must match createBackTestStartFb exactly; many neighbours share the type int
    // or double, so a swap such as buy and sell commission would still compile.
    int backTestParams = BackTestStartFb.createBackTestStartFb(
        builder,
        requestId,
        account,
        userToken,
        catsAlgoName,
        beginDate,
        endDate,
        frequency,
        benchMarkIndexIdPos,
        buyCommissionRate,
        sellCommissionRate,
        minCommission,
        buyTaxRate,
        sellTaxRate,
        riskFreePeriodRate,
        initBalance,
        userAlgoId,
        initPositions,
        algoParams
    );
    // finish marks the root table, and sizedByteArray then copies out only the used bytes as the
    // payload.
    builder.finish(backTestParams);
    byte[] buffer = builder.sizedByteArray();

    String method = "JStrategy_CatsStartAlgoBackTestCEP";
    try {
      StartAlgoBackTestParser parser = null;
      // The parser exists only when a handler does; with a null handler the task carries no
      // HandlerBinding.
      if (handler != null) {
        parser = new StartAlgoBackTestParser(ResponseType.TOSPECOBJECT);
      }
      // This request is not sent directly: the task bundles function name, payload, binding, loop
      // context and client, and the limiter hands it to a new RequestDispatcher.
      RateLimiter rateLimiter = startAlgoLimiter;
      DispatchTask dispatchTask = new DispatchTask();
      dispatchTask.functionName = method;
      dispatchTask.payload = buffer;
      dispatchTask.request = handler == null ? null : new HandlerBinding(ResponseType.OBJECTLIST, parser, handler);
      dispatchTask.context = loopContext;
      dispatchTask.client = client;
      rateLimiter.submit(new RequestDispatcher(), dispatchTask);
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * stop a algo back test
   * @param session          login session.
   * @param backTestId       algo back test id.
   * @param handler          response handler.
   * @param loopContext      loop context object.
   */
  public final void stopAlgoBackTest(
      LoginSession session,
      String backTestId,
      ResponseHandler handler,
      Object loopContext
  ) {
    // Builds a BackTestFundMsg holding a fresh request id, the account, the session key as token
    // and the back test id to stop.
    final String catsAccount = session.catsAccount;
    final String sessionKey = session.sessionKey;
    FlatBufferBuilder builder = new FlatBufferBuilder(0);
    int requestId = builder.createString(UUID.randomUUID().toString());
    int account = builder.createString(catsAccount);
    int jsfToken = builder.createString(sessionKey);
    int algoId = builder.createString(backTestId);
    builder.finish(BackTestFundMsg.createBackTestFundMsg(builder, requestId, account, jsfToken, algoId));
    byte[] buffer = builder.sizedByteArray();
    String method = "JStrategy_CatsStopAlgoBackTestCEP";
    try {
      // With no handler the request is sent with null binding and null context, so loopContext is
      // dropped.
      if (handler == null) {
        client.sendAsync(method, buffer, null, null);
      } else {
        StopAlgoBackTestParser parser = new StopAlgoBackTestParser(ResponseType.TOSPECOBJECT);
        HandlerBinding requestHandler = new HandlerBinding(ResponseType.OBJECTLIST, parser, handler);
        client.sendAsync(method, buffer, requestHandler, loopContext);
      }
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * subscribe back tester progress.
   * @param session               login session.
   * @param backTestId            back test id.
   * @param subscriberHandler     subscriber handler.
   * @param loopContext           loop context object.
   */
  public final void subscribeBackTestProgress(
      LoginSession session,
      String backTestId,
      ResponseHandler subscriberHandler,
      Object loopContext
  ) {
    final String catsAccount = session.catsAccount;
    // The prefix is channel, account and a trailing dot, e.g. account A1 gives
    // backTestProgressChannel followed by .A1., one prefix for every back test of that account.
    String topicPrefix = EventNames.backTestProgressChannel + "." + catsAccount + ".";
    // The local subscription is made before the request is sent, so it is in place when the server
    // starts publishing; the log line follows subLocal without checking any result.
    client.subLocal(topicPrefix);
    logger.info("succeed to subscribe local subject:" + topicPrefix);
    final String sessionKey = session.sessionKey;
    FlatBufferBuilder builder = new FlatBufferBuilder(0);
    int requestId = builder.createString(UUID.randomUUID().toString());
    int account = builder.createString(catsAccount);
    int jsfToken = builder.createString(sessionKey);
    int algoId = builder.createString(backTestId);
    // The progress request is a BackTestBarMsg with the same four fields as the stop request.
    builder.finish(BackTestBarMsg.createBackTestBarMsg(builder, requestId, account, jsfToken, algoId));
    byte[] buffer = builder.sizedByteArray();
    String method = "JStrategy_CatsSubAlgoBackTestProgressCEP";
    try {
      // Parser and binding are created only for a non-null handler; otherwise the request goes out
      // with null binding and context.
      SubscribeBackTestProgressParser parser = null;
      if (subscriberHandler != null) {
        parser = new SubscribeBackTestProgressParser(ResponseType.TOSPECOBJECT);
      }
      if (subscriberHandler == null) {
        client.sendAsync(method, buffer, null, null);
      } else {
        HandlerBinding handlerBinding = new HandlerBinding(ResponseType.OBJECTLIST, parser, subscriberHandler);
        client.sendAsync(method, buffer, handlerBinding, loopContext);
      }
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * subscribe back tester progress events.
   * @param progressHandler   back tester progress event handler.
   * @param subscribeContext  loop context.
   */
  public final void subscribeBackTestEvents(
      SubscriberHandler progressHandler,
      Object subscribeContext
  ) throws JStrategyRuntimeException {
    // A null handler is rejected before subscribe, so no entry is registered without a consumer.
    if (progressHandler == null) {
      throw new JStrategyRuntimeException("handler is null");
    }
    // Each call registers a new parser and SubscriberEntry on the single backTestProgressEvent
    // topic with subscribeContext; no session or back test id is used, so events are not filtered
    // here.
    BackTestProgressParser abstractOutputParser = new BackTestProgressParser();
    String topic = EventNames.backTestProgressEvent;
    SubscriberEntry subscriberEntry = new SubscriberEntry(abstractOutputParser, progressHandler);
    client.subscribe(topic, subscriberEntry, subscribeContext);
  }

  /**
   * query algo back test request.
   *
   * @param session           login session.
   * @param backTestId        back test id.
   * @param queryHandler      response handler.
   * @param loopContext       loop context object.
   */
  public final void queryAlgoBackTest(
      LoginSession session,
      String backTestId,
      ResponseHandler queryHandler,
      Object loopContext
  ) {
    final String catsAccount = session.catsAccount;
    final String sessionKey = session.sessionKey;
    FlatBufferBuilder builder = new FlatBufferBuilder(0);
    int requestId = builder.createString(UUID.randomUUID().toString());
    int account = builder.createString(catsAccount);
    int jsfToken = builder.createString(sessionKey);
    int instanceId = builder.createString(backTestId);
    // The query reuses the back test query builder from AlgoInstanceQueryRequest, carrying request
    // id, account, token and back test id.
    builder.finish(AlgoInstanceQueryRequest.createQueryAlgoBackTestRequest(builder, requestId, account, jsfToken, instanceId));
    byte[] buffer = builder.sizedByteArray();
    String method = "JStrategy_CatsQueryAlgoBackTestCEP";
    try {
      BackTestResultParser parser = null;
      /*
       * query back test response handler could be null.
       */
      if (queryHandler != null) {
        parser = new BackTestResultParser(ResponseType.TOSPECOBJECT);
      }
      // A null handler sends with null binding and context, so nothing in this manager decodes the
      // reply.
      if (queryHandler == null) {
        client.sendAsync(method, buffer, null, null);
      } else {
        HandlerBinding handlerBinding = new HandlerBinding(ResponseType.OBJECTLIST, parser, queryHandler);
        client.sendAsync(method, buffer, handlerBinding, loopContext);
      }
    } catch (Exception e) {
      throw e;
    }
  }
}
