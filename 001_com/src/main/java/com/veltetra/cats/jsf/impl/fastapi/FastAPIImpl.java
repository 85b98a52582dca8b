/*
 * Implements the FastAPI client facade as one process-wide singleton. init checks the connection
 * parameters, builds a ServerModeBus, starts the rate limiter and then the bus, and creates the
 * service objects, which all share that connection, the logger and one random session id. Most
 * public methods check their arguments, choose a ServerType, fetch a LoginSession from
 * LoginService and pass the request to the matching service, logging the start and any failure.
 * Register methods bind a parser and handler to an event name on the connection; the two query
 * methods do a blocking request and decode the reply. init must run before any other method,
 * because the logger, the connection and the services stay null until then.
 */
package com.veltetra.cats.jsf.impl.fastapi;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.ClientAccountInfo;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.ClientLocationInfo;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.CommonComponent;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.PortfolioRemark;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.PortfolioType;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.PurchaseNewStockItemReq;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.StartAlgoBackTestReq;
import com.veltetra.cats.jsf.api.fastapi.FastAPI;
import com.veltetra.cats.jsf.api.fastapi.FastAPIParam;
import com.veltetra.cats.jsf.api.fastapi.ServerType;
import com.veltetra.cats.jsf.api.fastapi.SimpleCondAlgoSummary;
import com.veltetra.cats.jsf.impl.ratelimit.RateLimitManager;
import com.veltetra.cats.jsf.impl.servermode.EventNames;
import com.veltetra.cats.jsf.impl.servermode.algo.AlgoUpdateSubscriber;
import com.veltetra.cats.jsf.impl.servermode.algo.AlgoInstanceController;
import com.veltetra.cats.jsf.impl.servermode.algo.ExecStatisSubscriber;
import com.veltetra.cats.jsf.impl.servermode.algo.SubscribeOrderUpdateRequester;
import com.veltetra.cats.jsf.impl.servermode.backtest.AlgoBackTestManager;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.CondAlgoSummaryParser;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.ServerRuntimeParser;
import com.veltetra.cats.jsf.impl.servermode.login.LoginService;
import com.veltetra.cats.jsf.impl.servermode.login.LoginSession;
import com.veltetra.cats.jsf.impl.servermode.order.OrderFacade;
import com.veltetra.cats.jsf.impl.servermode.purchasenewstock.PurchaseNewStockService;
import com.veltetra.cats.jsf.impl.servermode.safekey.SafeKeyManager;
import com.veltetra.cats.jsf.impl.servermode.strategy.CommonPortfolioSaver;
import com.veltetra.cats.jsf.impl.servermodeutil.ServerModeBus;
import com.veltetra.cats.jsf.impl.strategy.StrategyArguments;
import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.response.ResponseFrame;
import com.veltetra.cats.jsf.impl.util.zmq.sub.SubscriberEntry;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Final class whose only instance is built eagerly in a static field. Callers reach it through
 * getInstance and cannot construct their own.
 */
public final class FastAPIImpl implements FastAPI {

    // ---------------------- 变量区 -------------------------------------------------
    private Logger logger;
    /**
     * Assigned only in init. fini skips stopAll while it is still null, but the register,
     * unregister and query methods dereference it with no null check.
     */
    private AbstractZmqService connection; // 与服务端的连接

    /**
     * These service objects are all created together in init, in an order set by their constructor
     * dependencies. Until init succeeds they are null.
     */
    private LoginService loginManager;
    private OrderFacade orderManager;
    private AlgoInstanceController algoOrderSender;
    private AlgoBackTestManager backTestManager;
    private SafeKeyManager safeKeyManager;
    /**
     * 0 until init runs. init then sets it to a value from 1 to 200, falling back to 30, and
     * passes it to AlgoInstanceController.
     */
    private int algoInstanceStartRate = 0;
    private PurchaseNewStockService newStockManager;
    private CommonPortfolioSaver portfolioManager;

    /**
     * Created once per instance as a random UUID string. The same value goes to OrderFacade,
     * AlgoInstanceController and LoginService, so those three share one session id.
     */
    private String sessionId = UUID.randomUUID().toString();
    /**
     * Created once, then filled field by field from FastAPIParam in init and read back to build
     * the bus. A second init call overwrites the same object.
     */
    private StrategyArguments connectionConfig = new StrategyArguments();
    /**
     * Eager static creation, so the constructor, with its effect on DbAccounts.rootAccount, runs
     * when the class loads. condAlgoTypeName is declared further down, but the constructor never
     * reads it, so that order does no harm.
     */
    private static FastAPIImpl instance = new FastAPIImpl();

    /**
     * Built at the end of init. The update and exec-stat subscribers take algoOrderSender, so they
     * can only be created after it.
     */
    private AlgoUpdateSubscriber algoUpdateManager;
    private ExecStatisSubscriber algoExecStatManager;
    private SubscribeOrderUpdateRequester orderUpdateSubscriber;

    /**
     * Returns the same object every time. Getting it does not initialise it; init must still be
     * called once before the other methods.
     */
    public static FastAPIImpl getInstance() {
        return FastAPIImpl.instance;
    }

    /**
     * Private, so instance is the only object. It sets the global root account name that init
     * later uses as the logger name.
     */
    private FastAPIImpl() {
        DbAccounts.rootAccount = "CATS";
    }

    // 算法类型映射
    private static String condAlgoTypeName = "SimpleConditionStrategy";

    /**
     * Case-insensitive equality with condAlgoTypeName chooses the condition-order server; every
     * other string chooses the algo-order server. For example, "simpleconditionstrategy" gives
     * ConditionOrderServer, while "TWAP" or "SimpleConditionStrategyX" give AlgoOrderServer. It
     * never returns RemindOrderServer, and a null argument throws NullPointerException from
     * equalsIgnoreCase.
     */
    private static ServerType parseServerType(String algoType) {
        if (algoType.equalsIgnoreCase(condAlgoTypeName)) return ServerType.ConditionOrderServer;
        return ServerType.AlgoOrderServer;
    }

    // -------------------- 连接管理 -----------------------------------------------
    @Override
    public final void init(FastAPIParam param) throws JStrategyRuntimeException {
        // The logger is fetched first, under the name held in DbAccounts.rootAccount, so the
        // warnings and errors later in init can be logged. This is "CATS" unless other code
        // changes rootAccount after construction.
        logger = LoggerFactory.getLogger(DbAccounts.rootAccount);

        // A null param fails here, before any field of connectionConfig is written.
        if (param == null) throw new JStrategyRuntimeException("fastAPIParam is null");

        // ip
        JStrategyUtils.checkNotEmpty(param.ip, "ip");
        // checkNotEmpty runs before the store, so connectionConfig.address is only set to an ip
        // that passed the check.
        connectionConfig.address = param.ip;

        // Set to false on every init, whatever the caller passed.
        connectionConfig.needMdBus = false;

        // reqPort
        connectionConfig.reqPort = param.reqPort;

        // reqThreadCount
        connectionConfig.reqThreadCount = param.reqThreadCount;

        // 详细日志开关
        connectionConfig.needDetailedLogs = param.needDetailedLogs;

        // 配置值检查
        if (param.reqThreadCount <= 0)
            throw new JStrategyRuntimeException(String.format("reqThreadCount:%d is less than 1", param.reqThreadCount));
        // The count is stored before this check. A rejected value therefore stays in
        // connectionConfig, but init throws and the bus is never built. The valid range is 1 to
        // 10: 0 gives the "less than 1" error and 11 gives the "greater than 10" error.
        if (param.reqThreadCount > 10)
            throw new JStrategyRuntimeException(String.format("reqThreadCount:%d is greater than 10", param.reqThreadCount));

        // subPort
        connectionConfig.subPort = param.subPort;

        // subThreadCount
        connectionConfig.subThreadCount = param.subThreadCount;

        // 配置值检查
        if (param.subThreadCount <= 0)
            throw new JStrategyRuntimeException(String.format("subThreadCount:%d is less than 1", param.subThreadCount));
        // Same 1 to 10 rule as reqThreadCount, checked after the req settings, so a bad req count
        // is reported first.
        if (param.subThreadCount > 10)
            throw new JStrategyRuntimeException(String.format("subThreadCount:%d is greater than 10", param.subThreadCount));

        // Accepts 1 to 200 inclusive. Unlike the thread counts, a bad value does not stop init.
        // For example, 50 is kept, while 0, -5 or 250 log a warning and use 30.
        if (param.startAlgoInstanceCountEverySec <= 200 && param.startAlgoInstanceCountEverySec > 0) {
            algoInstanceStartRate = param.startAlgoInstanceCountEverySec;
        } else {
            logger.warn(String.format("startAlgoInstanceCountEverySec:%d is not between [1,200], use default value:30",
                    param.startAlgoInstanceCountEverySec));
            algoInstanceStartRate = 30;
        }


        // 启动连接
        logger.info("begin to init FastAPIImpl");

        // Built from connectionConfig rather than from param directly. The sub address and threads
        // come before the req ones in the argument order.
        connection = new ServerModeBus(
                connectionConfig.address,
                connectionConfig.subPort,
                connectionConfig.subThreadCount,
                connectionConfig.reqPort,
                connectionConfig.reqThreadCount,
                connectionConfig.needDetailedLogs);

        // An exception from the rate limiter, the bus or any service constructor is logged and
        // rethrown as a JStrategyRuntimeException carrying only the message text. Services created
        // before the failure stay assigned.
        try {
            // The rate limiter starts before the bus, and fini stops it after stopAll, so it
            // covers the whole time the bus is running.
            RateLimitManager.start();
            // The services below are created only after startAll returns without throwing.
            connection.startAll();

            // 创建各个业务类并初始化
            safeKeyManager = new SafeKeyManager(connection, logger);
            // The order and algo instance services receive the same session id and the same client
            // tag, "JAVA_FastAPI".
            orderManager = new OrderFacade(connection, logger, sessionId, "JAVA_FastAPI");
            algoOrderSender = new AlgoInstanceController(connection, logger, sessionId, "JAVA_FastAPI", algoInstanceStartRate);
            // LoginService takes orderManager, algoOrderSender and safeKeyManager, so those three
            // have to be built first. It receives the logger in two argument positions.
            loginManager = new LoginService(connection, logger, logger, sessionId, orderManager, algoOrderSender, safeKeyManager);
            // Both the new-stock service and, two lines below, the portfolio saver take
            // loginManager, so they must come after it.
            newStockManager = new PurchaseNewStockService(loginManager, connection, logger);
            backTestManager = new AlgoBackTestManager(connection, logger);
            portfolioManager = new CommonPortfolioSaver(loginManager, connection, logger);
            // These two subscribers share algoOrderSender with the start, stop and update paths.
            algoUpdateManager = new AlgoUpdateSubscriber(connection, algoOrderSender);
            algoExecStatManager = new ExecStatisSubscriber(connection, algoOrderSender);
            orderUpdateSubscriber = new SubscribeOrderUpdateRequester(connection);

        } catch (Exception ex) {
            logger.error("failed to start, errMsg: " + ex.getMessage());
            throw new JStrategyRuntimeException(ex.getMessage());
        }

        logger.info("succeed to init FastAPIImpl");
    }

    /**
     * Needs init to have run first, since logger is set only there. The connection null check
     * covers a failed init in which the bus was never assigned. RateLimitManager.stop runs last,
     * after the bus has stopped.
     */
    @Override
    public final void fini() {
        logger.info("begin to fini FastAPIImpl");
        if (connection != null) connection.stopAll();
        logger.info("succeed to fini FastAPIImpl");
        RateLimitManager.stop();
    }

    /**
     * Returns null before init.
     */
    @Override
    public final Logger getLogger() {
        return logger;
    }

    // -------------------- 算法管理 -----------------------------------------------
    private void sendStartAlgo(ServerType serverType,
                              String catsAcct,
                              String acctType,
                              String acct,
                              Map<String, String> params,
                              ResponseHandler responseCB,
                              Object context) {
        // Shared by startAlgo and startRemindAlgo. Only the server type differs between the two
        // callers. Each of the three account strings must be non-empty.
        JStrategyUtils.checkNotEmpty(catsAcct, "catsAcct");
        JStrategyUtils.checkNotEmpty(acctType, "acctType");
        JStrategyUtils.checkNotEmpty(acct, "acct");

        // The check repeats the one in startAlgo because startRemindAlgo passes its map straight
        // in.
        if (params == null || params.size() == 0)
            throw new JStrategyRuntimeException("params is null or empty");

        logger.info(String.format("begin to start algo instance for: catsAcct:%s, acctType:%s, acct:%s",
                catsAcct, acctType, acct));

        // The trade-account check, the session lookup and the send all sit inside this try. Any
        // failure is logged at info level and rethrown unchanged. The success log below records
        // only that startAlgo returned.
        try {
            // 条件单和算法单服务需先检查交易账号已登录
            if (serverType == ServerType.ConditionOrderServer || serverType == ServerType.AlgoOrderServer) {
                // Only the condition and algo servers need the trade account to be logged in. For
                // RemindOrderServer the CATS session lookup is the only check.
                loginManager.checkTradeAccountLogined(catsAcct, acctType, acct, serverType);
            }
            // 检查登录信息
            LoginSession loginSession = loginManager.getSession(catsAcct, serverType, true);
            // Unlike isCatsAccountLogined, which passes false and handles a null session, this
            // lookup passes true and its result is used without a null check.
            algoOrderSender.startAlgo(loginSession, acctType, acct, params, serverType, responseCB, context);
        } catch (Exception ex) {
            logger.info(String.format("failed to start algo instance for: catsAcct:%s, acctType:%s, acct:%s, reason:%s",
                    catsAcct, acctType, acct, ex.getMessage()));
            throw ex;
        }

        logger.info(String.format("succeed to send start algo instance request for: catsAcct:%s, acctType:%s, acct:%s",
                catsAcct, acctType, acct));
    }


    /**
     * Passes algoId to the controller with no validation. algoOrderSender is null until init.
     */
    @Override
    public final void addCEPEngineAlgoId(String algoId) {
        algoOrderSender.addCepEngineAlgo(algoId);
    }

    /**
     * The target server comes from the "AlgoType" entry of params. For example,
     * AlgoType=SimpleConditionStrategy goes to ConditionOrderServer, and AlgoType=TWAP goes to
     * AlgoOrderServer.
     */
    @Override
    public final void startAlgo(
            String catsAcct,
            String acctType,
            String acct,
            Map<String, String> params,
            ResponseHandler responseCB,
            Object context) throws JStrategyRuntimeException {

        // Checked here, before params.get is called on the map.
        if (params == null || params.size() == 0) {
            throw new JStrategyRuntimeException("params is null or empty");
        }

        // The key lookup is case-sensitive. A missing key and a key mapped to null are treated the
        // same way: an error is logged and thrown.
        String algoType = params.get("AlgoType");
        if (algoType == null) {
            String errMsg = String.format("%s is not set in algoParams", "AlgoType");
            logger.error(errMsg);
            throw new JStrategyRuntimeException(errMsg);
        }

        ServerType serverType = parseServerType(algoType);
        sendStartAlgo(serverType, catsAcct, acctType, acct, params, responseCB, context);
    }

    /**
     * Always uses RemindOrderServer, so AlgoType is neither read nor required. Validation of the
     * params map happens in sendStartAlgo.
     */
    @Override
    public final void startRemindAlgo(
            String catsAcct,
            String acctType,
            String acct,
            Map<String, String> algoParams,
            ResponseHandler responseCB,
            Object context) throws JStrategyRuntimeException {
        sendStartAlgo(ServerType.RemindOrderServer, catsAcct, acctType, acct, algoParams, responseCB, context);
    }

    /**
     * Shared by stopAlgo and stopRemindAlgo. Only catsAcct, algoId and algoInstId are checked for
     * emptiness. acctType and acct are used in the trade-account check and the log lines.
     */
    private void sendStopAlgo(ServerType serverType,
                              String catsAcct,
                              String acctType,
                              String acct,
                              String algoId,
                              String algoInstId,
                              ResponseHandler responseCB,
                              Object context) throws JStrategyRuntimeException {

        JStrategyUtils.checkNotEmpty(catsAcct, "catsAcct");
        JStrategyUtils.checkNotEmpty(algoId, "algoId");
        JStrategyUtils.checkNotEmpty(algoInstId, "algoInstanceId");

        logger.info(String.format("begin to stop algo instance for: catsAcct:%s, acctType:%s, acct:%s, algoInstanceId:%s",
                catsAcct, acctType, acct, algoInstId));
        // As on the start path, a failure from the login check, the session lookup or stopAlgo is
        // logged at info level and rethrown unchanged.
        try {
            if (serverType == ServerType.ConditionOrderServer || serverType == ServerType.AlgoOrderServer) {
                loginManager.checkTradeAccountLogined(catsAcct, acctType, acct, serverType);
            }
            // 检查登录信息
            LoginSession loginSession = loginManager.getSession(catsAcct, serverType, true);
            algoOrderSender.stopAlgo(loginSession, algoId, algoInstId, serverType, responseCB, context);
        } catch (Exception ex) {
            logger.info(String.format("failed to stop algo instance for: catsAcct:%s, acctType:%s, acct:%s, algoInstanceId:%s, reason:%s",
                    catsAcct, acctType, acct, algoInstId, ex.getMessage()));
            throw ex;
        }

        logger.info(String.format("succeed to send stop algo instance request for: catsAcct:%s, acctType:%s, acct:%s, algoInstanceId:%s",
                catsAcct, acctType, acct, algoInstId));
    }

    /**
     * The server is chosen by passing algoId to parseServerType. ConditionOrderServer is used only
     * when algoId equals condAlgoTypeName, ignoring case; any other id goes to AlgoOrderServer.
     */
    @Override
    public final void stopAlgo(
            String catsAcct,
            String acctType,
            String acct,
            String algoId,
            String algoInstId,
            ResponseHandler responseCB,
            Object context) throws JStrategyRuntimeException {
        sendStopAlgo(parseServerType(algoId), catsAcct, acctType, acct, algoId, algoInstId, responseCB, context);
    }

    /**
     * Always RemindOrderServer, so the trade-account check in sendStopAlgo is skipped.
     */
    @Override
    public final void stopRemindAlgo(
            String catsAcct,
            String acctType,
            String acct,
            String algoId,
            String algoInstId,
            ResponseHandler responseCB,
            Object context) throws JStrategyRuntimeException {
        sendStopAlgo(ServerType.RemindOrderServer, catsAcct, acctType, acct, algoId, algoInstId, responseCB, context);
    }

    /**
     * Requires all five strings to be non-empty and params to be non-empty. The server comes from
     * algoId, as in stopAlgo. parseServerType only yields the condition or algo server, so the
     * trade-account check below always runs.
     */
    @Override
    public final void updateAlgo(String catsAcct, String acctType, String acct, String algoId, String algoInstId,
                                    Map<String, String> params, ResponseHandler responseCB, Object context) throws JStrategyRuntimeException {
        JStrategyUtils.checkNotEmpty(catsAcct, "catsAcct");
        JStrategyUtils.checkNotEmpty(acctType, "acctType");
        JStrategyUtils.checkNotEmpty(acct, "acct");
        JStrategyUtils.checkNotEmpty(algoId, "algoId");
        JStrategyUtils.checkNotEmpty(algoInstId, "algoInstanceId");

        if (params == null || params.size() == 0)
            throw new JStrategyRuntimeException("params is null or empty");

        logger.info(String.format("begin to update algo instance for: catsAcct:%s, acctType:%s, acct:%s, algoInstanceId:%s",
                catsAcct, acctType, acct, algoInstId));

        ServerType serverType = parseServerType(algoId);

        try {
            // 更新算法前检查交易账号已登录
            loginManager.checkTradeAccountLogined(catsAcct, acctType, acct, serverType);
            // 检查登录信息
            LoginSession loginSession = loginManager.getSession(catsAcct, serverType, true);
            algoOrderSender.updateAlgo(loginSession, acctType, acct, algoId, algoInstId, params, serverType, responseCB, context);
        } catch (Exception ex) {
            logger.info(String.format("failed to update algo instance for: catsAcct:%s, acctType:%s, acct:%s, algoInstanceId:%s, reason:%s",
                    catsAcct, acctType, acct, algoInstId, ex.getMessage()));
            throw ex;
        }

        logger.info(String.format("begin to update algo instance for: catsAcct:%s, acctType:%s, acct:%s, algoInstanceId:%s",
                catsAcct, acctType, acct, algoInstId));
    }

    /**
     * Wraps the handler in a new AlgoInstanceUpdateParser bound to safeKeyManager and subscribes
     * it, with context, under algoInstanceUpdateEvent. This only attaches the local callback;
     * server-side subscription happens through subAlgoInstanceUpdate.
     */
    @Override
    public final void registerAlgoInstanceUpdateCB(SubscriberHandler updateCB, Object context) throws JStrategyRuntimeException {
        if (updateCB == null)
            throw new JStrategyRuntimeException("handler is null");
        com.veltetra.cats.jsf.impl.servermode.algo.innerParser.AlgoInstanceUpdateParser parser =
                new com.veltetra.cats.jsf.impl.servermode.algo.innerParser.AlgoInstanceUpdateParser(safeKeyManager);
        SubscriberEntry entry = new SubscriberEntry(parser, updateCB);
        connection.subscribe(EventNames.algoInstanceUpdateEvent, entry, context);
    }

    @Override
    public final void unregisterAlgoInstanceUpdateCB() throws JStrategyRuntimeException {
        // Removes by event name alone, so whatever entry is registered under
        // algoInstanceUpdateEvent is affected.
        connection.unsubscribe(EventNames.algoInstanceUpdateEvent);
    }

    /**
     * The session lookup is outside the try, so a failed lookup propagates to the caller. A
     * failure inside subscribeAlgoInstanceUpdate is logged at info level and the method returns
     * normally, without the success log.
     */
    private void sendSubAlgoInstanceUpdate(String catsAcct, String algoId, ServerType serverType,
                                           ResponseHandler responseCB, Object context) throws JStrategyRuntimeException {
        JStrategyUtils.checkNotEmpty(catsAcct, "catsAcct");
        JStrategyUtils.checkNotEmpty(algoId, "algoId");

        logger.info(String.format("begin to sub algo instance update for: catsAcct:%s, algoId:%s", catsAcct, algoId));

        LoginSession loginSession = loginManager.getSession(catsAcct, serverType, true);

        try {
            algoUpdateManager.subscribeAlgoInstanceUpdate(loginSession, algoId, serverType, responseCB, context);
        } catch (Exception ex) {
            logger.info(String.format("failed to sub algo instance update for: catsAcct:%s, algoId:%s, reason:%s",
                    catsAcct, algoId, ex.getMessage()));
            return;
        }

        logger.info(String.format("succeed to sub algo instance update for: catsAcct:%s, algoId:%s", catsAcct, algoId));

    }

    /**
     * The server is chosen from algoId with parseServerType, then handled by the shared subscribe
     * path.
     */
    @Override
    public final void subAlgoInstanceUpdate(String catsAcct, String algoId,
                                      ResponseHandler responseCB, Object context) throws JStrategyRuntimeException {
        ServerType serverType = parseServerType(algoId);
        sendSubAlgoInstanceUpdate(catsAcct, algoId, serverType, responseCB, context);
    }

    /**
     * Same path, with RemindOrderServer fixed.
     */
    @Override
    public final void subRemindAlgoInstanceUpdate(String catsAcct, String algoId,
                                            ResponseHandler responseCB, Object context) throws JStrategyRuntimeException {
        sendSubAlgoInstanceUpdate(catsAcct, algoId, ServerType.RemindOrderServer, responseCB, context);
    }

    /**
     * Mirrors sendSubAlgoInstanceUpdate but always derives the server from algoId, so it never
     * targets RemindOrderServer. A failed lookup propagates; a failed unsubscribe is logged and
     * the method returns normally.
     */
    @Override
    public final void unsubAlgoInstanceUpdate(String catsAcct, String algoId,
                                        ResponseHandler responseCB, Object context) throws JStrategyRuntimeException {
        JStrategyUtils.checkNotEmpty(catsAcct, "catsAcct");
        JStrategyUtils.checkNotEmpty(algoId, "algoId");

        logger.info(String.format("begin to unsub algo instance update for: catsAcct:%s, algoId:%s", catsAcct, algoId));

        ServerType serverType = parseServerType(algoId);
        LoginSession loginSession = loginManager.getSession(catsAcct, serverType, true);

        try {
            algoUpdateManager.unsubscribeAlgoInstanceUpdate(loginSession, algoId, serverType, responseCB, context);
        } catch (Exception ex) {
            logger.info(String.format("failed to unsub algo instance update for: catsAcct:%s, algoId:%s, reason:%s",
                    catsAcct, algoId, ex.getMessage()));
            return;
        }

        logger.info(String.format("succeed to unsub algo instance update for: catsAcct:%s, algoId:%s", catsAcct, algoId));
    }

    /**
     * Same pattern as registerAlgoInstanceUpdateCB, using AlgoExecStatParser and
     * algoExecStatEvent.
     */
    @Override
    public final void registerAlgoInstanceExecStatCB(SubscriberHandler callback, Object context)
            throws JStrategyRuntimeException {
        if (callback == null)
            throw new JStrategyRuntimeException("handler is null");
        com.veltetra.cats.jsf.impl.servermode.algo.innerParser.AlgoExecStatParser parser =
                new com.veltetra.cats.jsf.impl.servermode.algo.innerParser.AlgoExecStatParser(safeKeyManager);
        SubscriberEntry entry = new SubscriberEntry(parser, callback);
        connection.subscribe(EventNames.algoExecStatEvent, entry, context);
    }

    @Override
    public final void unregisterAlgoInstanceExecStatCB() throws JStrategyRuntimeException {
        connection.unsubscribe(EventNames.algoExecStatEvent);
    }
    /**
     * algoInstId only has to be non-null here, so an empty string passes, while
     * unsubAlgoInstanceExecStat requires it to be non-empty. A failure from the subscriber is
     * logged and swallowed.
     */
    @Override
    public final void subAlgoInstanceExecStat(String catsAcct, String userAcct, String algoId, String algoInstId,
                                        ResponseHandler responseCB, Object context) throws JStrategyRuntimeException {
        JStrategyUtils.checkNotEmpty(catsAcct, "catsAcct");
        JStrategyUtils.checkNotEmpty(algoId, "algoId");
        JStrategyUtils.checkNotNull(algoInstId, "algoInstanceId");

        ServerType serverType = parseServerType(algoId);
        LoginSession loginSession = loginManager.getSession(catsAcct, serverType, true);
        try {
            algoExecStatManager.subscribeExecStatisData(loginSession, algoId, algoInstId, serverType, responseCB, context);
        } catch (Exception ex) {
            logger.info(String.format("failed to sub algo instance update exec static  for: catsAcct:%s, algoInstanceId:%s, reason:%s",
                    catsAcct, algoInstId, ex.getMessage()));
            return;
        }
    }

    /**
     * Requires four non-empty strings, derives the server from algoId, then unsubscribes. A failed
     * lookup propagates, while a failed unsubscribe is logged and the method returns normally.
     */
    @Override
    public final void unsubAlgoInstanceExecStat(String catsAcct, String acctType, String algoId, String algoInstId,
                                          ResponseHandler responseCB, Object context) throws JStrategyRuntimeException {
        JStrategyUtils.checkNotEmpty(catsAcct, "catsAcct");
        JStrategyUtils.checkNotEmpty(acctType, "acct");
        JStrategyUtils.checkNotEmpty(algoId, "algoId");
        JStrategyUtils.checkNotEmpty(algoInstId, "algoInstanceId");

        logger.info(String.format("begin to unsub algo instance exec stat update for: catsAcct:%s, algoId:%s", catsAcct, algoId));

        ServerType serverType = parseServerType(algoId);
        LoginSession loginSession = loginManager.getSession(catsAcct, serverType, true);

        try {
            algoExecStatManager.unsubscribeExecStatisData(loginSession, algoId, algoInstId, serverType, responseCB, context);
        } catch (Exception ex) {
            logger.info(String.format("failed to unsub algo instance exec stat update for: catsAcct:%s, algoId:%s, reason:%s",
                    catsAcct, algoId, ex.getMessage()));
            return;
        }

        logger.info(String.format("succeed to unsub algo instance exec stat update for: catsAcct:%s, algoId:%s", catsAcct, algoId));

    }

    // -------------------- 订单管理 -----------------------------------------------
    @Override
    public final void registerOrderUpdateCB(
            SubscriberHandler callback,
            Object context) throws JStrategyRuntimeException {
        // Same pattern as the other register methods, using OrderUpdateParser and
        // orderUpdateEvent.
        if (callback == null)
            throw new JStrategyRuntimeException("handler is null");
        com.veltetra.cats.jsf.impl.servermode.algo.innerParser.OrderUpdateParser parser =
                new com.veltetra.cats.jsf.impl.servermode.algo.innerParser.OrderUpdateParser(safeKeyManager);
        SubscriberEntry entry = new SubscriberEntry(parser, callback);
        connection.subscribe(EventNames.orderUpdateEvent, entry, context);
    }

    /**
     * Always uses AlgoOrderServer, whatever the account. subOrder is forwarded unchanged. A failed
     * session lookup propagates, while a failed subscribe is logged at info level and swallowed.
     */
    @Override
    public final void subAlgoOrderUpdate(String catsAcct, String acctType, String acct, boolean subOrder, ResponseHandler responseCB, Object context)
            throws JStrategyRuntimeException {
        JStrategyUtils.checkNotEmpty(catsAcct, "catsAcct");
        JStrategyUtils.checkNotEmpty(acct, "acct");
        JStrategyUtils.checkNotEmpty(acctType, "acctType");

        logger.info(String.format("begin to sub algo OrderUpdate stat for: catsAcct:%s, acctType:%s, acct:%s", catsAcct, acctType, acct));

        ServerType serverType = ServerType.AlgoOrderServer;
        LoginSession loginSession = loginManager.getSession(catsAcct, serverType, true);

        try {
            orderUpdateSubscriber.subscribeOrderUpdate(loginSession, acctType, acct, subOrder, serverType, responseCB, context);
        } catch (Exception ex) {
            logger.info(String.format("failed to sub order update for: catsAcct:%s, acctType:%s, acct:%s, reason:%s",
                    catsAcct, acctType, acct, ex.getMessage()));
            return;
        }

        logger.info(String.format("succeed to sub order update for: catsAcct:%s, acctType:%s, acct:%s",
                catsAcct, acctType, acct));
    }
    // -------------------- 状态查询 -----------------------------------------------
    @Override
    public final int getServerRuntime(int timeoutSeconds) throws JStrategyRuntimeException {
        // Sends the bytes of "notused" to the algo-server-prefixed service "GetZMQAdapterRuntime"
        // and waits up to timeoutSeconds; for example, 5 becomes 5000 ms. The multiplication is
        // int, so values above 2147483 seconds wrap around. A null reply is reported as a timeout.
        ResponseFrame reply = null;
        byte[] param = "notused".getBytes();
        String svcName = JStrategyUtils.addServerPrefix(ServerType.AlgoOrderServer, "GetZMQAdapterRuntime");
        if ((reply = connection.sendAndReceive(svcName, param, timeoutSeconds * 1000)) == null) {
            String errMsg = String.format("timeout to get server runtime in %d seconds", timeoutSeconds);
            logger.error(errMsg);
            throw new JStrategyRuntimeException(errMsg);
        }

        // A null or empty body throws. A decode error is replaced by a generic message, and the
        // original exception is not attached. On success the method returns the decoded runtime
        // value.
        if (reply.getBody() != null && reply.getBody().length > 0) {
            ByteBuffer msgBody = ByteBuffer.wrap(reply.getBody());
            try {
                return ServerRuntimeParser.parse(msgBody).runtime();
            } catch (Exception ex) {
                throw new JStrategyRuntimeException("failed to get runtime");
            }
        }
        else {
            String errMsg = String.format("failed to get server run time");
            logger.error(errMsg);
            throw new JStrategyRuntimeException(errMsg);
        }

    }
    // -------------------- 账户登录 -----------------------------------------------
    @Override
    public final boolean isCatsAccountLogined(String catsAcct, ServerType serverType) throws JStrategyRuntimeException {
        // Passing false to getSession lets it return null, which here means the account is not
        // logged in. Otherwise the answer comes from the session's isLogged.
        JStrategyUtils.checkNotEmpty(catsAcct, "catsAcct");
        if (serverType == null)
            throw new JStrategyRuntimeException("serverType is null");
        LoginSession loginSession = loginManager.getSession(catsAcct, serverType, false);
        if (loginSession == null) return false;
        return loginSession.isLogged();
    }

    /**
     * Passes the arguments straight to loginCatsAccount, with no checks in this method.
     */
    @Override
    public final void catsAccountLogin(
            String catsAcct,
            String password,
            ClientLocationInfo clientLocationInfo,
            ServerType serverType) throws JStrategyRuntimeException {
        loginManager.loginCatsAccount(catsAcct, password, clientLocationInfo, serverType);
    }


    /**
     * Always asks about the algo-order server, however the account was logged in.
     */
    @Override
    public final boolean isTradeAccountLogined(String catsAcct, String acctType, String acct) throws JStrategyRuntimeException {
        return loginManager.isTradeAccountLogined(catsAcct, acctType, acct, ServerType.AlgoOrderServer);
    }

    /**
     * The overload without loginParam forwards an empty loginParam and an empty entrustWay.
     */
    @Override
    public final void catsTradeAccountLogin(
            String catsAcct,
            String accountType,
            String account,
            String password,
            String broker,
            ClientLocationInfo clientLocationInfo,
            int reLoginFlag) throws JStrategyRuntimeException {
        loginManager.loginTradeAccount(catsAcct, accountType, account, password, broker, "", "", clientLocationInfo, reLoginFlag);
    }

    /**
     * This overload reads entrustWay out of loginParam and forwards the full loginParam as well.
     * loginParam may not be null, but it may be empty, in which case entrustWay stays "".
     */
    @Override
    public final void catsTradeAccountLogin(
            String catsAcct,
            String accountType,
            String account,
            String password,
            String broker,
            String loginParam,
            ClientLocationInfo clientLocationInfo,
            int reLoginFlag) throws JStrategyRuntimeException {
        String entrustWay = "";
        JStrategyUtils.checkNotNull(loginParam, "loginParam");
        // 从"key=value|key=value"格式的loginParam中取出entrustWay
        String[] argsArray = loginParam.split("\\|");
        if (argsArray.length > 0) {
            for (String s : argsArray) {
                // Only a piece that splits into exactly two parts is considered, so
                // "entrustWay=7=8" and a bare "entrustWay" are skipped. The key match is
                // case-sensitive, and the first match wins because of the break.
                String[] arg = s.split("=");
                if (arg.length == 2 && arg[0].equals("entrustWay")) {
                    entrustWay = arg[1];
                    logger.info("entrustWay=" + entrustWay);
                    break;
                }
            }
        }

        loginManager.loginTradeAccount(catsAcct, accountType, account, password, broker, loginParam, entrustWay, clientLocationInfo, reLoginFlag);
    }

    /**
     * The caller supplies both loginParam and entrustWay, and nothing is parsed or checked here.
     */
    @Override
    public final void catsTradeAccountLogin(
            String catsAcct,
            String accountType,
            String account,
            String password,
            String broker,
            String loginParam,
            String entrustWay,
            ClientLocationInfo clientLocationInfo,
            int reLoginFlag) throws JStrategyRuntimeException {
        loginManager.loginTradeAccount(catsAcct, accountType, account, password, broker, loginParam, entrustWay, clientLocationInfo, reLoginFlag);
    }

    /**
     * Routed to loginConditionAccount with every argument unchanged.
     */
    @Override
    public final void catsTradeAccountDelayLogin(
            String catsAcct,
            String acctType,
            String acct,
            String exchangeCode,
            String shareholderCode,
            ClientAccountInfo clientAccountInfo,
            ClientLocationInfo clientLocationInfo,
            int seatSN) throws JStrategyRuntimeException {
        loginManager.loginConditionAccount(catsAcct, acctType, acct, exchangeCode, shareholderCode, clientAccountInfo, clientLocationInfo, seatSN);
    }

    // -------------------- 新股申购服务 -------------------------------------------
    @Override
    public final void registerNewStockUpdateCB(
            SubscriberHandler resultCB,
            Object context) throws JStrategyRuntimeException {
        // Passed to the new-stock service with no null check here, unlike the other register
        // methods.
        newStockManager.subscribePurchaseResults(resultCB, context);
    }

    @Override
    public final void subNewStockUpdate(
            String catsAcct,
            String acctType,
            String acct,
            ResponseHandler responseCB,
            Object context) throws JStrategyRuntimeException {
        // Delegates without local validation; newStockManager is null until init.
        newStockManager.subscribeNewStock(catsAcct, acctType, acct, responseCB, context);
    }

    @Override
    public final void startPurchaseNewStock(
            String catsAcct,
            String acctType,
            String acct,
            String branchCode,
            String capitalPassword,
            ArrayList<PurchaseNewStockItemReq> items,
            ResponseHandler responseCB,
            Object context) throws JStrategyRuntimeException {
        // capitalPassword and items are forwarded as given, with no checks in this method.
        newStockManager.purchaseNewStock(
                catsAcct, acctType, acct, branchCode, capitalPassword, items, responseCB, context);
    }

    @Override
    public final void stopPurchasedNewStock(
            String catsAcct,
            String acctType,
            String acct,
            ArrayList<String> stockCodeList,
            ResponseHandler responseCB,
            Object context) throws JStrategyRuntimeException {
        // Delegates the stock code list unchanged to stopPurchaseNewStock.
        newStockManager.stopPurchaseNewStock(catsAcct, acctType, acct, stockCodeList, responseCB, context);
    }

    // ----------------------组合管理--------------------
    @Override
    public final void saveCommonPortfolio(
            String catsAcct,
            String acctType,
            PortfolioType portfolioType,
            PortfolioRemark portfolioRemark,
            String portfolioName,
            ArrayList<CommonComponent> components,
            int flag) {
        // Delegates without validation. This method does not declare JStrategyRuntimeException.
        portfolioManager.savePortfolio(catsAcct, acctType, portfolioType, portfolioRemark, portfolioName, components, flag);
    }

    // -------------------- 条件算法统计 -------------------------------------------
    @Override
    public final SimpleCondAlgoSummary querySimpleConditionAlgosSummary(
            ServerType serverType,
            int timeoutSeconds) {
        // Uses the same request shape as getServerRuntime, but the service name is prefixed with
        // the caller's serverType. The timeout has the same seconds-to-milliseconds int
        // conversion, and a null reply throws.
        ResponseFrame reply = null;
        byte[] param = "notused".getBytes();
        String svcName = JStrategyUtils.addServerPrefix(serverType, "CatsQueryCondAlgosSummary");
        if ((reply = connection.sendAndReceive(svcName, param, timeoutSeconds * 1000)) == null) {
            String errMsg = String.format("timeout to get server runtime in %d seconds", timeoutSeconds);
            logger.error(errMsg);
            throw new JStrategyRuntimeException(errMsg);
        }

        if (reply.getBody() != null && reply.getBody().length > 0) {
            ByteBuffer msgBody = ByteBuffer.wrap(reply.getBody());
            try {
                // The five counters are copied from the decoded reply into a new
                // SimpleCondAlgoSummary and logged before it is returned. Any decode error becomes
                // a generic JStrategyRuntimeException.
                CondAlgoSummaryParser rawData = CondAlgoSummaryParser.parse(msgBody);

                SimpleCondAlgoSummary r = new SimpleCondAlgoSummary();
                r.total = rawData.total();
                r.triggeredByMD = rawData.triggeredByMD();
                r.triggeredByTime = rawData.triggeredByTime();
                r.expired = rawData.expired();
                r.stoppedByExternalCommand = rawData.stoppedByExternalCommand();

                logger.info(String.format("summary: total:%d, triggeredByMD:%d, triggeredByTime:%d, expired:%d, stoppedByExternalCommand:%d",
                        r.total,
                        r.triggeredByMD,
                        r.triggeredByTime,
                        r.expired,
                        r.stoppedByExternalCommand));
                return r;

            } catch (Exception ex) {
                throw new JStrategyRuntimeException("failed to get cond algos summary");
            }
        }
        else {
            String errMsg = String.format("failed to get server run time");
            logger.error(errMsg);
            throw new JStrategyRuntimeException(errMsg);
        }
    }

    // -------------------- 回测部分 -----------------------------------------------
    @Override
    public final void startAlgoBackTest(StartAlgoBackTestReq req, ResponseHandler responseCB, Object context)
            throws JStrategyRuntimeException {
        // Checks the four required strings, then requires both dates to pass checkRange against
        // the manager's default bounds, and beginDate to be no greater than endDate. Equal dates
        // pass; a beginDate one greater than endDate throws.
        if (req == null)
            throw new JStrategyRuntimeException(String.format("%s is null", "req"));

        JStrategyUtils.checkNotEmpty(req.catsAcct, "catsAcct");
        JStrategyUtils.checkNotEmpty(req.algoId, "algoId");
        JStrategyUtils.checkNotEmpty(req.frequency, "frequency");
        JStrategyUtils.checkNotEmpty(req.benchmark, "benchmark");
        JStrategyUtils.checkRange(req.beginDate, AlgoBackTestManager.defaultBeginDate,
                AlgoBackTestManager.defaultEndDate, "beginDate");
        JStrategyUtils.checkRange(req.endDate, AlgoBackTestManager.defaultBeginDate,
                AlgoBackTestManager.defaultEndDate, "endDate");
        if (req.beginDate > req.endDate)
            throw new JStrategyRuntimeException(String.format("param.beginDate:%d is greater than endDate:%d",
                    req.beginDate, req.endDate));

        logger.info(String.format("begin to start algo back test : catsAcct:%s, param:%s",
                req.catsAcct, req.toString()));

        ServerType serverType = ServerType.AlgoOrderServer;
        // The back-test session is always taken from the algo server. The lookup can throw, and a
        // failure to start is logged and rethrown.
        LoginSession loginSession = loginManager.getSession(req.catsAcct, serverType, true);

        try {
            backTestManager.startAlgoBackTest(loginSession, req, responseCB, context);
        } catch (Exception ex) {
            logger.info(String.format("failed to start algo back test: catsAcct:%s, reason:%s",
                    req.catsAcct, ex.getMessage()));
            throw ex;
        }
    }

    /**
     * Both strings must be non-empty. The request always goes to the algo-order server's session.
     */
    @Override
    public final void stopAlgoBackTest(String catsAcct, String algoInstId, ResponseHandler responseCB, Object context)
            throws JStrategyRuntimeException {
        JStrategyUtils.checkNotEmpty(catsAcct, "catsAcct");
        JStrategyUtils.checkNotEmpty(algoInstId, "algoInstanceId");

        ServerType serverType = ServerType.AlgoOrderServer;

        logger.info(String.format("begin to stop algo backtest : catsAcct:%s, algoInstanceId:%s",
                catsAcct, algoInstId));

        // The session lookup can throw. A failure from stopAlgoBackTest is logged and rethrown.
        LoginSession loginSession = loginManager.getSession(catsAcct, serverType, true);

        try {
            backTestManager.stopAlgoBackTest(loginSession, algoInstId, responseCB, context);
        } catch (Exception ex) {
            logger.info(String.format("failed to start algo back test: catsAcct:%s, reason:%s",
                    catsAcct, ex.getMessage()));
            throw ex;
        }
    }

    /**
     * Passes the handler and context to the back-test manager, with no null check here.
     */
    @Override
    public final void registerBackTestProcessCB(SubscriberHandler resultCB, Object context)
            throws JStrategyRuntimeException {
        backTestManager.subscribeBackTestEvents(resultCB, context);
    }

    /**
     * Requires a non-empty catsAcct and algoId. It subscribes through the algo-order server
     * session.
     */
    @Override
    public final void subBackTestProgress(String catsAcct, String algoId, ResponseHandler responseCB, Object context)
            throws JStrategyRuntimeException {
        JStrategyUtils.checkNotEmpty(catsAcct, "catsAcct");
        JStrategyUtils.checkNotEmpty(algoId, "algoId");

        logger.info(String.format("begin to sub algo back test progress: catsAcct:%s, algoId:%s", catsAcct, algoId));

        ServerType serverType = ServerType.AlgoOrderServer;
        // Progress subscription follows the same rule: lookup errors propagate, and subscription
        // errors are logged and rethrown.
        LoginSession loginSession = loginManager.getSession(catsAcct, serverType, true);

        try {
            backTestManager.subscribeBackTestProgress(loginSession, algoId, responseCB, context);
        } catch (Exception ex) {
            logger.info(String.format("failed to sub algo back test progress: catsAcct:%s, reason:%s",
                    catsAcct, ex.getMessage()));
            throw ex;
        }
    }
    /**
     * Same shape as stopAlgoBackTest, except that it calls queryAlgoBackTest.
     */
    @Override
    public final void queryAlgoBackTestResult(String catsAcct, String algoInstId, ResponseHandler responseCB, Object context)
            throws JStrategyRuntimeException {
        JStrategyUtils.checkNotEmpty(catsAcct, "catsAcct");
        JStrategyUtils.checkNotEmpty(algoInstId, "algoInstanceId");

        ServerType serverType = ServerType.AlgoOrderServer;

        logger.info(String.format("begin to query algo backtest resut : catsAcct:%s, algoInstanceId:%s",
                catsAcct, algoInstId));

        // Lookup errors propagate. Query errors are logged and rethrown.
        LoginSession loginSession = loginManager.getSession(catsAcct, serverType, true);

        try {
            backTestManager.queryAlgoBackTest(loginSession, algoInstId, responseCB, context);
        } catch (Exception ex) {
            logger.info(String.format("failed to start algo back test: catsAcct:%s, reason:%s",
                    catsAcct, ex.getMessage()));
            throw ex;
        }
    }

    /**
     * Forwards code and factors to the algo instance controller's queryAlgos without validation.
     * Any exception is logged at info level and the method returns normally.
     */
    @Override
    public final void dlpBackTest(String code, Map<String, String> factors, ResponseHandler responseCB, Object context)
            throws JStrategyRuntimeException {
        try {
            algoOrderSender.queryAlgos(code, factors, responseCB, context);
        } catch (Exception ex) {
            logger.info(String.format("failed to getFactorList, reason:%s", ex.getMessage()));
            return;
        }
    }
}
