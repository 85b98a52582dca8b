/*
 * Runs a strategy in agent mode: it talks to an agent over a ZeroMQ bus client and, when
 * configured, an extra market-data bus. onStart blocks for the strategy's whole life. It starts
 * the connections and helper services, checks the instance with the agent, registers system-event
 * handlers, moves through PENDING, STARTING, STARTED and STOPPED, calls the user callbacks in
 * order, then sends audits and stops. The subscribe, order, query and trade methods use services
 * that onStart creates, so they only work after onStart has built them. File-access audit records
 * are drained from a shared queue and sent as per-resource counts, either by a one-shot 14:40 task
 * or at the end of onStart.
 */
package com.veltetra.cats.jsf.impl.clientmode;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.argument.ArgValue;
import com.veltetra.cats.jsf.api.common.argument.ModifyStage;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.TodayLastMin1Bar;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.TodayMin1Bar;
import com.veltetra.cats.jsf.api.common.objectdefine.query.AccountData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CommodityType;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CommonData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CreditCompactData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CreditEnableSloSecurityQtyData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CreditFundData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.ExchangeType;
import com.veltetra.cats.jsf.api.common.objectdefine.query.PositionData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.PositionDetailData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.SecurityType;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SystemEventType;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.TradeData;
import com.veltetra.cats.jsf.api.common.orderrequest.OrderRequest;
import com.veltetra.cats.jsf.api.common.orderrequest.StratetyTradeType;
import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;
import com.veltetra.cats.jsf.impl.clientmode.argument.ArgRegistry;
import com.veltetra.cats.jsf.impl.clientmode.objectparser.MarketDataParser;
import com.veltetra.cats.jsf.impl.clientmode.objectparser.QueryObjectParser;
import com.veltetra.cats.jsf.impl.clientmode.objectparser.SystemEventParser;
import com.veltetra.cats.jsf.impl.clientmode.objectparser.TradeDataParser;
import com.veltetra.cats.jsf.impl.clientmode.objectparser.TradeUpdateParser;
import com.veltetra.cats.jsf.impl.clientmode.order.TradeOrderSender;
import com.veltetra.cats.jsf.impl.clientmode.systemeventshandler.ClientModeInvokeHandler;
import com.veltetra.cats.jsf.impl.clientmode.systemeventshandler.MessageHandler;
import com.veltetra.cats.jsf.impl.clientmode.systemeventshandler.UserClickStopHandler;
import com.veltetra.cats.jsf.impl.servermodeutil.ServerModeBus;
import com.veltetra.cats.jsf.impl.servermodeutil.md.MarketDataSubscriber;
import com.veltetra.cats.jsf.impl.strategy.AbstractStrategy;
import com.veltetra.cats.jsf.impl.strategy.StrategyState;
import com.veltetra.cats.jsf.impl.strategy.TriggerType;
import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.HexCodec;
import com.veltetra.cats.jsf.impl.util.MarketDataQuery;
import com.veltetra.cats.jsf.impl.util.RecordHolder;
import com.veltetra.cats.jsf.impl.util.RunMode;
import com.veltetra.cats.jsf.impl.util.hismd.HistoryBarLoader;
import com.veltetra.cats.jsf.impl.util.response.ResponseFrame;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.ZmqException;
import com.veltetra.cats.jsf.impl.util.zmq.req.HandlerBinding;
import com.veltetra.cats.jsf.impl.util.zmq.sub.SubscriberEntry;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;
import com.veltetra.cats.jsfenter.security.AuditSecurityManager;
import com.veltetra.cats.jsfenter.security.IoAuditRecord;
import com.veltetra.cats.jsfenter.security.Quota;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.zeromq.ZMQ;

/**
 * agent模式的strategy实现
 * @see AbstractStrategy
 */
public final class ClientModeStrategy extends AbstractStrategy {
    /**
     * Created in the constructor, not in onStart, so argument definitions added through the
     * add*Argument methods can arrive before start. It builds the start and running argument
     * strings and parses the agent's replies.
     */
    private ArgRegistry argumentManager;

    /**
     * Single-thread scheduler whose only task is the one-shot audit set in the constructor; onStop
     * shuts it down.
     */
    private ScheduledExecutorService scheduler;

    /**
     * 与agent进行交互的zmqclient，实现了相关的channel
     */
    private AbstractZmqService busClient;
    /**
     * Stays null unless needMdBus is set and mdAddress is non-empty. Several methods use its
     * null-ness as the test for MD BUS access before they touch mdService.
     */
    private AbstractZmqService mdServer;

    /**
     * 实现MD_BUS的相关服务
     */
    private MarketDataSubscriber mdService;
    /**
     * 实现Order BUS 的订单发送相关服务
     */
    private TradeOrderSender orderService;
    /**
     * 实现QueryClient的查询相关服务
     */
    private JStrategyUtils queryService;
    /**
     * 实现TradeClient的交易相关服务
     */
    private StrategyTrader tradeService;


    /**
     * Holds keys from buildSubscriptionKey for each account subscription made through
     * subscribeAcctUpdate. Only presence matters, since every stored value is TRUE;
     * subscribeTradeUpdate refuses keys that are absent.
     */
    private Map<String, Boolean> subscribedKeys = new ConcurrentHashMap<String, Boolean>();


    /**
     * Besides the base setup, schedules at most one audit run for today's 14:40 in the JVM default
     * time zone.
     */
    public ClientModeStrategy(JStrategy strategy, RecordHolder config, RunMode mode) {
        super(strategy, config, mode);
        this.argumentManager = new ArgRegistry(strategy.getLogger());
        //audit
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        // Takes the current date and time, then replaces the time of day with 14:40:00.000, so the
        // date stays today.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 14);//hour
        cal.set(Calendar.MINUTE, 40);//minute
        cal.set(Calendar.SECOND, 0);//second
        cal.set(Calendar.MILLISECOND, 0);//millisecond
        // If 14:40 has already passed today, no audit is scheduled. Constructed at 09:00, the
        // target stays set; constructed at 15:00, it becomes null.
        Date targetTime = cal.getTime().before(new Date()) ? null : cal.getTime();//set time
        //audit, only when today's target time is still ahead
        if (targetTime != null) {
            // Any exception is caught and only logged as a warning, so a failed audit never
            // surfaces from the scheduler thread.
            Runnable runnable = () -> {
                try {
                    logger.info("runOnceAtTargetTime!");
                    sendIoAudits();
                } catch (Exception e) {
                    logger.warn("sendIoAudit Failure!");
                }
            };
            // Measured again from the current clock; at 09:00 the delay is 5h40m, which is
            // 20,400,000 ms. A delay that has turned non-positive just makes the executor run the
            // task at once.
            long delayMillis = targetTime.getTime() - System.currentTimeMillis();
            scheduler.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public final void onStop() {
        // Both guards are needed: onStop can run before onStart has created the clients, and
        // mdServer stays null without MD BUS.
        if (busClient != null) busClient.stopAll();
        if (mdServer != null) mdServer.stopSubscriberAndContext();
        // The stop path has sent the audits itself; a pending 14:40 audit is dropped with its thread.
        scheduler.shutdownNow();
    }


    /**
     * Blocks until the strategy ends. Each failure along the way is thrown as
     * JStrategyRuntimeException or passed on from the user callback.
     */
    @Override
    public final void onStart() throws JStrategyRuntimeException, ZmqException {
        //初始化strategy挂载服务，并启动
        strategyLogger.info("begin to start framework");

        // The bus client carries both the subscriber and the request channels. startAll must come
        // before any send, register or subscribe below.
        busClient = new LocalSubscriber(this.config.address,
                this.config.subPort,
                this.config.subThreadCount,
                this.config.reqPort,
                this.config.reqThreadCount);
        busClient.startAll();

        // A missing MD address only logs a warning and leaves mdServer null; startup goes on
        // without MD BUS.
        if (this.config.needMdBus) {//开通了高级数据服务，需要连接高级数据服务
            if (this.config.mdAddress.isEmpty()) logger.warn("you are authorized to use MD BUS, but configure is not configured");
            else {
                mdServer = new ServerModeBus(this.config.mdAddress,
                        this.config.mdPort,
                        this.config.mdThreadCount);
                mdServer.subscriber.launch();
            }
        }
        //初始化业务功能
        this.mdService = new MarketDataSubscriber(this.mdServer);
        // The order, query and trade services all share the same bus client and instId, so their
        // requests are tagged with this instance.
        this.orderService = new TradeOrderSender(this.busClient, logger, this.instId);
        this.queryService = new JStrategyUtils(this.busClient, logger, this.instId);
        this.tradeService = new StrategyTrader(this.busClient, logger, this.instId);

        //设置历史行情的提供者
        SqlQuery sqlQuery = new SqlQuery(this.busClient, logger, this.instId);
        this.requestSender = new MarketDataQuery(logger, sqlQuery);
        HistoryFetcher historyFetcher = new HistoryFetcher(this.busClient, logger, this.instId);
        this.hisMarketDataProvider = new HistoryBarLoader(logger, instId, historyFetcher);

        super.onStart();
        //对策略instid进行合法效检查
        logger.info("begin to check instid validity");
        // Request bodies on the bus are semicolon-separated key=value pairs.
        String body = String.format("instid=%s;isdebug=%s;type=%s",
                this.instId,
                this.strategyName,
                this.userId);
        logger.info("checkInstidValidity request body : " + body);
        ResponseFrame rsp;
        // Waits at most 5000 ms. A null reply means a timeout, and retCode 1 means a refusal; both
        // abort the start by throwing. Any other retCode lets startup continue.
        if ((rsp = busClient.sendAndReceive("80004", body.getBytes(), 5000)) == null) {
            String errMsg = String.format("can not check the the validity of strategy in %d seconds", 5);
            strategyLogger.error(errMsg);
            throw new JStrategyRuntimeException(errMsg);
        } else if (rsp.getRetCode() == 1) {
            String errMsg = String.format("can not start the stragety manually");
            strategyLogger.error(errMsg);
            throw new JStrategyRuntimeException(errMsg);
        } else logger.info("succeed to check instid validity");

        // Parses the configured start and end window before any state change or argument handling
        // uses it.
        this.timeWindow.parseTimeWindow();
        logger.info("begin to register system event for Update, Fini ");

        //注册相关系统事件处理器
        MessageHandler messageHandler = new MessageHandler(this);
        HandlerBinding binding = new HandlerBinding(ResponseType.RAW, messageHandler);
        this.busClient.registerHandler("70001", binding);

        UserClickStopHandler userClickStopHandler = new UserClickStopHandler(this);
        binding = new HandlerBinding(ResponseType.RAW, userClickStopHandler);
        this.busClient.registerHandler("70002", binding);

        ClientModeInvokeHandler agentClickHandler = new ClientModeInvokeHandler(this);
        binding = new HandlerBinding(ResponseType.RAW, agentClickHandler);
        this.busClient.registerHandler("70000", binding);


        logger.info("succeed to register system event for Update, Fini, Query");
        body = String.format("start_time=%s;end_time=%s;filename=%s;instid=%s",
                strategy.getStartTime(),
                strategy.getEndTime(),
                jarName,
                this.instId);
        // Fire-and-forget announcement of the run window, jar name and instance; no reply is
        // awaited.
        this.busClient.send("80001", body.getBytes());
        //发送pending事件
        this.enterState(StrategyState.PENDING, "user started the strategy");
        // The start arguments are read only after this call, so any arguments defined in onPrepare
        // are part of the request.
        strategy.onPrepare();

        //获取startArgument及调用start的callback
        String startArgument;
        // An empty definition string skips the agent round trip, and the empty string itself is
        // then parsed as the start arguments.
        if ((startArgument = this.argumentManager.getStartArguments()).equals(""))
            strategyLogger.info("there is no request argument");
        else {
            body = String.format("argument=%s;instid=%s", startArgument, this.instId);
            logger.info("sended argument is " + body);
            // Waits up to 240000 ms, which is 240 s, for the reply. A timeout or retCode 1 aborts
            // the start; otherwise the reply body replaces the requested string.
            if ((rsp = busClient.sendAndReceive("80003", body.getBytes(), 240000)) == null) {
                String errMsg = String.format("can not get argument in %d seconds", 240);
                strategyLogger.error(errMsg);
                throw new JStrategyRuntimeException(errMsg);
            } else if (rsp.getRetCode() == 1) {
                String errMsg = "cancel to start the strategy";
                strategyLogger.error(errMsg);
                throw new JStrategyRuntimeException(errMsg);
            }
            startArgument = new String(rsp.getBody());
            logger.info("received argument is: " + startArgument);
        }
        // The "start" stage tells the parser which modify stage these values belong to.
        Map<String, ArgValue> arguments = argumentManager.parseArguments(startArgument, "start");//parse 主要从这里收到策略相关的参数
        // Start arguments are applied before waiting, so values in them that affect the time
        // window take effect for waitForStart.
        this.timeWindow.applyStartArgs(arguments);
        // If the start time is never reached, this returns after the audit without calling onInit,
        // onFini or onStop: the state left PENDING first (a stop was requested).
        if (!this.timeWindow.waitForStart()) {
            this.sendIoAudits();
            return;
        }
        // Reached only once the start time has come.
        this.enterState(StrategyState.STARTING, "the startegy reached the start time");

        //call on init
        try {
            // If onInit throws, the error is logged and rethrown. The state stays STARTING, and
            // onFini, the audit and onStop are not reached on this path.
            strategyLogger.info("begin to call user onInit handler");
            strategy.onInit(arguments);
            strategyLogger.info("succeed to call user onInit handler");
        } catch (Exception e) {
            strategyLogger.error("call onInit failed, errmsg: " + e.getMessage());
            throw e;
        }
        this.enterState(StrategyState.STARTED, "onInit succeed");

        strategyLogger.info("succeed to start strategy framework");

        // A true result means the end time was reached, which is then recorded as the trigger.
        // Otherwise dispatcher keeps the value assigned elsewhere, and that value becomes the
        // STOPPED reason.
        if (this.timeWindow.waitForEnd()) {
            this.dispatcher = TriggerType.REACHTIME;
            strategyLogger.info("trigger to stop framework of " + this.dispatcher.toString());
        }

        //call onFini
        strategyLogger.info("begin to call user onFini handler");
        // onFini runs before the STOPPED notice, so the user's final work happens while the state
        // is still STARTED.
        strategy.onFini();
        strategyLogger.info("succeed to call user onFini handler");
        this.enterState(StrategyState.STOPPED, this.dispatcher.toString());
        //stop all
        this.sendIoAudits();

        // Pauses 100 ms between the last sends and stopping the sockets.
        ZMQ.msleep(100);
        this.onStop();
        strategyLogger.info("succeed to stop strategy framework");
    }


    /**
     * Takes every queued audit record at once. The LinkedHashSet drops duplicates by equals while
     * keeping drain order.
     */
    private void sendIoAudits() {
        Set<IoAuditRecord> allRecords = new LinkedHashSet<IoAuditRecord>();//SET中的对象唯一
        AuditSecurityManager.auditQueue.drainTo(allRecords);
        // With nothing queued, no message is sent at all.
        if (allRecords.isEmpty()) return;
        Map<String, Quota> quotaMap = new HashMap<String, Quota>();
        for (IoAuditRecord record : allRecords) {//按照资源名进行统计，对setUsage,setLimit赋值（加1）
            String resource = record.getResource();
            logger.info(record.toString());
            // One Quota accumulates all the records that name the same resource.
            Quota quota = quotaMap.get(resource);//map中没有这个资源，就新建一个
            if (quota == null) quota = new Quota(resource);
            int limit = quota.getLimit();
            int usage = quota.getUsage();

            // FILE records whose action is not "read" count toward usage, which is sent as wtimes.
            // Everything else, including FILE reads and all non-FILE types, counts toward limit,
            // sent as rtimes. One FILE read and two FILE writes on one resource give rtimes=1 and
            // wtimes=2.
            if ("FILE".equals(record.getType()) && !"read".equals(record.getAction())) usage++;
            else limit++;
            quota.setLimit(limit);
            quota.setUsage(usage);
            // The put is needed the first time a resource is seen, because a new Quota is not yet
            // in the map.
            quotaMap.put(resource, quota);
        }
        for (Map.Entry<String, Quota> entry : quotaMap.entrySet()) {
            Quota quota = entry.getValue();
            // Hex encoding keeps characters such as ';' or '=' in a resource name from splitting
            // the key=value body.
            String body = String.format("info=%s;rtimes=%d;wtimes=%d;instid=%s",
                    HexCodec.toHex(quota.getResource()),
                    quota.getLimit(),
                    quota.getUsage(),
                    this.instId);
            // One message is sent per distinct resource, in HashMap order, which is unspecified.
            this.busClient.send("80005", body.getBytes());
            logger.info("succeed to sendIoAudit info:" + quota.getResource());
        }
    }

    /**
     * strategy当前状态发生变化是，通知agent
     *
     * @param state strategy最新的状态
     */

    private void enterState(StrategyState state, String reason) {
        // The local state is updated before the agent is told, so timeWindow already sees the new
        // state when the notice is sent.
        this.timeWindow.setState(state);
        String body = String.format("stat=%s;cause=%s;instid=%s",
                state.toString(),
                reason,
                this.instId);
        this.busClient.send("80002", body.getBytes());
        strategyLogger.info("the strategy enter into " + state.toString() + " stat");
    }


    /**
     * An empty errMsg signals success, as updateArguments sends it. A message is hex-encoded so it
     * cannot break the key=value body.
     */
    private void sendUpdateResult(String errMsg) {
        String body = "cause=" + HexCodec.toHex(errMsg);
        this.busClient.send("70001", body.getBytes());
    }


    /**
     * Sends the current running-argument string to the agent with code 70000 and does not wait for
     * a reply.
     */
    public final void sendRunningArgument() {
        String args = this.argumentManager.getRunningArguments();
        String body = String.format("argument=%s;instid=%s", args, this.instId);
        this.logger.info("send running argument: " + body);
        this.busClient.send("70000", body.getBytes());
    }


    /**
     * Parses with the "update" stage, applies the values to the time window, then calls the user's
     * onUpdate. Any exception, from parsing or from user code, is reported back through its
     * message and logged, not rethrown. Success is reported with an empty cause.
     */
    public final void updateArguments(String argumentString) {
        try {
            Map<String, ArgValue> arguments = this.argumentManager.parseArguments(argumentString, "update");
            this.timeWindow.applyRunningArgs(arguments);
            strategyLogger.info("begin to call user onUpdate handler");
            strategy.onUpdate(arguments);
            strategyLogger.info("succeed to call user onUpdate handler");
            this.sendUpdateResult("");
            strategyLogger.info("succeed to update config");
        } catch (Exception e) {
            this.sendUpdateResult(e.getMessage());
            strategyLogger.info("failed to update config, reason:" + e.getMessage());
            strategyLogger.error(e.getMessage());
        }

    }



    @Override
    public final void subscribeSystemEvent(SubscriberHandler handler, Object param) {
        // The parser and handler are registered once on the base event topic. Then every
        // SystemEventType gets its own local topic, named base + "." + type.
        super.subscribeSystemEvent(handler, param);
        SystemEventParser eventParser = new SystemEventParser();
        SubscriberEntry entry = new SubscriberEntry(eventParser, handler);
        this.busClient.subscribe(EventNames.event, entry, param);//注册回调函数

        for (SystemEventType type : SystemEventType.values()) {
            String realTopic = EventNames.event + "." + type.toString();
            this.busClient.subLocal(realTopic);
        }
    }

    /**
     * 对int类型的argument进行定义
     *
     * @param name         argument名称
     * @param modifyStage  argument允许修改的阶段
     * @param defaultValue argument的默认值
     */
    @Override
    public final void addIntArgument(String name, ModifyStage modifyStage, int defaultValue) {
        this.argumentManager.defineIntArgument(name, modifyStage, defaultValue);
    }

    /**
     * 对float类型的argument进行定义
     *
     * @param name         argument名称
     * @param modifyStage  argument允许修改的阶段
     * @param defaultValue argument的默认值
     */
    @Override
    public final void addFloatArgument(String name, ModifyStage modifyStage, float defaultValue) {
        this.argumentManager.defineFloatArgument(name, modifyStage, defaultValue);
    }

    /**
     * 对string类型的argument进行定义
     *
     * @param name         argument名称
     * @param modifyStage  argument允许修改的阶段
     * @param defaultValue argument的默认值
     */
    @Override
    public final void addStringArgument(String name, ModifyStage modifyStage, String defaultValue) {
        this.argumentManager.defineStringArgument(name, modifyStage, defaultValue);
    }

    /**
     * 对List<String>类型的argument进行定义
     *
     * @param name         argument名称
     * @param modifyStage  argument允许修改的阶段
     * @param defaultValue argument的默认值
     */
    @Override
    public final void addStringArrayArgument(String name, ModifyStage modifyStage, String[] defaultValue) {
        this.argumentManager.defineStringListArgument(name, modifyStage, defaultValue);
    }

    /**
     * 对行情的订阅服务
     *
     * @param handler 最新行情到来的回调函数
     * @param context 最新行情到来时调用回调函数使用的数据
     */
    @Override
    public final void subscribeMarketData(SubscriberHandler handler, Object context) {
        // Agent-side market data always goes to the handler. When MD BUS is present, all of its
        // data is routed to the same handler and context as well.
        super.subscribeMarketData(handler, context);
        MarketDataParser parser = new MarketDataParser();
        SubscriberEntry entry = new SubscriberEntry(parser, handler);
        this.busClient.subscribe(EventNames.marketData, entry, context);
        if (this.mdServer != null) this.mdService.subscribeAll(handler, context);
    }


    @Override
    public final void unsubscribeMarketData() {
        // Unsubscribes the agent topic and, with MD BUS, the MD bus feed too.
        this.busClient.unsubscribe(EventNames.marketData);
        if (this.mdServer != null) this.mdService.unsubscribeAll();
    }


    @Override
    public final void subscribeSymbol(String symbol) {
        // Publishes code 10000 on the topic marketData + "." + symbol with body symbol=<symbol>.
        super.subscribeSymbol(symbol);
        String body = String.format("symbol=%s", symbol);
        String realTopic = EventNames.marketData + "." + symbol;
        this.busClient.onPublish("10000", realTopic, body.getBytes());
    }


    @Override
    public final void subscribeSymbols(String[] symbols) {
        super.subscribeSymbols(symbols);
        // Each symbol goes through subscribeSymbol, so super.subscribeSymbol runs once per symbol
        // in addition to the single super.subscribeSymbols call.
        for (String symbol : symbols) this.subscribeSymbol(symbol);
    }


    @Override
    public final void unsubscribeSymbol(String symbol) {
        String body = String.format("symbol=%s", symbol);
        String realTopic = EventNames.marketData + "." + symbol;
        // Unsubscribing is a request with code 10001; unlike subscribing, it does not call the
        // base method.
        this.busClient.onRequest("10001", realTopic, body.getBytes());
    }

    @Override
    public final void unsubscribeSymbols(String[] symbols) {
        for (String symbol : symbols) this.unsubscribeSymbol(symbol);
    }


    @Override
    public final void subscribeExchangeMarketData(SecurityType securityType, ExchangeType exchangeType) {
        // Without MD BUS this throws. The matching unsubscribeExchangeMarketData only logs a warning.
        if (this.mdServer == null) {
            String errMsg = String.format("can not subscriber exchange realmd because you are not authorized");
            logger.error(errMsg);
            throw new JStrategyRuntimeException(errMsg);
        }
        // Exchange-wide subscriptions exist only on the MD bus; the agent bus is not used here.
        this.mdService.subscribe(securityType, exchangeType);
    }


    @Override
    public final void unsubscribeExchangeMarketData(SecurityType securityType, ExchangeType exchangeType) {
        if (this.mdServer == null) logger.warn("no need to unsub exchange readmd");
        else this.mdService.unsubscribe(securityType, exchangeType);
    }


    @Override
    public final void subscribeOrderUpdate(SubscriberHandler handler, Object context) {
        // Order updates are decoded with QueryObjectParser and delivered to the handler with the
        // given context.
        super.subscribeOrderUpdate(handler, context);
        QueryObjectParser parser = new QueryObjectParser();
        SubscriberEntry entry = new SubscriberEntry(parser, handler);
        this.busClient.subscribe(EventNames.orderUpdate, entry, context);
    }


    @Override
    public final void unsubscribeOrderUpdate() {
        this.busClient.unsubscribe(EventNames.orderUpdate);
    }

    //如果不为空则级联一下
    private String composeTopic(String topic, String accountType, String account) {
        // Topic shape is <topic>.<instId>[.<accountType>[.<account>]]. An account is ignored when
        // accountType is null: instId "S1", type "C", account null gives <topic>.S1.C.
        String realTopic = topic + "." + this.instId;
        if (accountType == null) return realTopic;

        realTopic += "." + accountType;
        if (account == null) return realTopic;

        return realTopic + "." + account;
    }

    /**
     * Gives the same granularity as the topics: (null, anything) gives "TAKE_PLACE", ("C", null)
     * gives "C", and ("C", "123") gives "C.123".
     */
    private static String buildSubscriptionKey(String accountType, String account) {
        String key = "TAKE_PLACE";
        if (accountType == null) return key;

        key = accountType;
        if (account == null) return key;

        return accountType + "." + account;
    }

    /**
     * Any exception from the map operation is swallowed, so marking never interrupts a subscribe
     * or unsubscribe call.
     */
    private void markSubscribed(String accountType, String acctNo, boolean subscribed) {
        try {
            if (subscribed) subscribedKeys.put(buildSubscriptionKey(accountType, acctNo), Boolean.TRUE);
            else subscribedKeys.remove(buildSubscriptionKey(accountType, acctNo));
        } catch (Exception ignored) {

        }
    }

    @Override
    public final void subscribeAcctUpdate(String accountType, String account) {
        // Nulls become empty strings only in the body; the topic gets the raw values, so
        // composeTopic stops at the first null.
        String bodyAccountType = "";
        String bodyAccount = "";
        if (accountType != null) bodyAccountType = accountType;
        if (account != null) bodyAccount = account;

        String body = String.format("instid=%s;accttype=%s;acct=%s", this.instId, bodyAccountType, bodyAccount);
        String realTopic = this.composeTopic(EventNames.orderUpdate, accountType, account);
        // Publishes code 20008, then records the key that subscribeTradeUpdate will look for.
        this.busClient.onPublish("20008", realTopic, body.getBytes());

        this.markSubscribed(accountType, account, true);
    }


    @Override
    public final void unsubscribeAcctUpdate(String accountType, String account) {
        String body = "notused";
        String realTopic = this.composeTopic(EventNames.orderUpdate, accountType, account);
        // With no account type, the unsubscribe is a bus request with code 20009. With an account
        // type, it is handled locally on the composed topic.
        if (accountType == null) this.busClient.onRequest("20009", realTopic, body.getBytes());
        else this.busClient.handleLocal(realTopic);

        // The two calls in sequence leave the key absent, so a later subscribeTradeUpdate for this
        // key throws.
        this.markSubscribed(accountType, account, true);
        this.markSubscribed(accountType, account, false);
    }


    @Override
    public final void subscribeTradeData(SubscriberHandler handler, Object context) {
        super.subscribeTradeData(handler, context);
        TradeUpdateParser parser = new TradeUpdateParser();
        SubscriberEntry entry = new SubscriberEntry(parser, handler);
        this.busClient.subscribe(EventNames.tradeUpdate, entry, context);//注册回调
    }

    @Override
    public final void unsubscribeTradeData() {
        this.busClient.unsubscribe(EventNames.tradeUpdate);
    }


    /**
     * Same topic shape and null rule as composeTopic, applied to the given event name.
     */
    private String composeOrderTopic(String eventName, String accountType, String account) {
        String realTopic = eventName + "." + this.instId;
        if (accountType == null) return realTopic;

        realTopic = realTopic + "." + accountType;
        if (account == null) return realTopic;

        return realTopic + "." + account;
    }


    @Override
    public final void subscribeTradeUpdate(String accountType, String account) throws JStrategyRuntimeException {
        // The key must match exactly: subscribing ("C", "1") produces key "C.1", which does not
        // satisfy a call with ("C", null), whose key is "C".
        if (!this.subscribedKeys.containsKey(buildSubscriptionKey(accountType, account))) {
            String errMsg = "you should call subOrderUpdate first and then call this function";
            strategyLogger.error(errMsg);
            throw new JStrategyRuntimeException(errMsg);
        }
        String body = "notused";
        String realTopic = this.composeOrderTopic(EventNames.tradeUpdate, accountType, account);
        // Publishes code 20006 on the composed trade-update topic; the body is not meaningful.
        this.busClient.onPublish("20006", realTopic, body.getBytes());
    }


    @Override
    public final void unsubscribeTradeUpdate(String accountType, String account) throws JStrategyRuntimeException {
        String body = "notused";
        String realTopic = this.composeOrderTopic(EventNames.tradeUpdate, accountType, account);
        // Follows the same pattern as unsubscribeAcctUpdate: a request with code 20007 only when
        // accountType is null, otherwise local handling. The subscription key is left untouched.
        if (accountType == null) this.busClient.onRequest("20007", realTopic, body.getBytes());
        else this.busClient.handleLocal(realTopic);
    }


    @Override
    public final void placeOrder(OrderRequest order, ResponseHandler handler, Object param) {
        super.placeOrder(order, handler, param);
        // The base method runs first, then the order service sends the order with the caller's
        // handler and param.
        this.orderService.sendOrder(order, handler, param);
    }


    @Override
    public final void cancelOrder(String acctNo, String acctType, String sourceId, ResponseHandler handler, Object param) {
        super.cancelOrder(acctNo, acctType, sourceId, handler, param);
        this.orderService.cancelOrder(acctNo, acctType, sourceId, handler, param);
    }


    @Override
    public final void placeOrders(OrderRequest[] orders, ResponseHandler handler, Object param) {
        super.placeOrders(orders, handler, param);
        // The whole array is handed to sendBatchOrder in one call.
        this.orderService.sendBatchOrder(orders, handler, param);
    }


    @Override
    public final void cancelOrders(String[] acctNos, String[] acctTypes, String[] sourceIds, ResponseHandler handler, Object param) {
        super.cancelOrders(acctNos, acctTypes, sourceIds, handler, param);
        // The three arrays are passed through unchanged; the two layers receive the same arrays.
        this.orderService.cancelOrders(acctNos, acctTypes, sourceIds, handler, param);
    }


    @Override
    public final ArrayList<OrderUpdateData> queryOrderUpdates(String accountType, String account, String symbol) {
        super.queryOrderUpdates(accountType, account, symbol);
        // Order queries go through the order service, while the other queries below use the query
        // service.
        return this.orderService.queryOrders(accountType, account, symbol);
    }


    @Override
    public final ArrayList<PositionData> queryPositions(String accountType, String exchangeType, String security, String oeacctNo, String entrustId) {
        super.queryPositions(accountType, exchangeType, security, oeacctNo, entrustId);
        // All five filters are passed to the query service unchanged.
        return this.queryService.queryPositions(accountType, exchangeType, security, oeacctNo, entrustId);
    }


    @Override
    public final ArrayList<PositionData> queryPositionsBySymbols(String AccountType, String exchangeType, String[] symbols, String oeacctNo, String entrustId) {
        super.queryPositionsBySymbols(AccountType, exchangeType, symbols, oeacctNo, entrustId);
        return this.queryService.queryPositionsBySymbols(AccountType, exchangeType, symbols, oeacctNo, entrustId);
    }


    @Override
    public final ArrayList<CommonData> queryCommonData(String exchangeType, CommodityType commonType, String[] securityLst) {
        // Unlike the other queries, this does not call the base method first.
        return this.queryService.queryCommodities(exchangeType, commonType, securityLst);
    }


    @Override
    public final ArrayList<PositionDetailData> queryPositionDetails(String accountType, String acctNo) {
        super.queryPositionDetails(accountType, acctNo);
        // Position details are looked up by account type and account number only.
        return this.queryService.queryPositionDetails(accountType, acctNo);
    }


    @Override
    public final ArrayList<AccountData> queryAccounts(String accountType, String acctNo) {
        super.queryAccounts(accountType, acctNo);
        return this.queryService.queryAccounts(accountType, acctNo);
    }


    @Override
    public final CreditFundData queryCreditFund(String accountType, String acctNo) throws JStrategyRuntimeException {
        super.queryCreditFund(accountType, acctNo);
        // Returns a single object rather than a list.
        return this.queryService.queryCreditFund(accountType, acctNo);
    }


    @Override
    public final ArrayList<CreditCompactData> queryCreditCompacts(String accountType, String acctNo) throws JStrategyRuntimeException {
        super.queryCreditCompacts(accountType, acctNo);
        return this.queryService.queryCreditCompacts(accountType, acctNo);
    }


    @Override
    public final ArrayList<CreditEnableSloSecurityQtyData> queryCreditEnableSloQty(String accountType, String acctNo) {
        super.queryCreditEnableSloQty(accountType, acctNo);
        // The API method name and the service method name differ, but the arguments are passed
        // straight through.
        return this.queryService.queryCreditSloSecurityQty(accountType, acctNo);
    }


    @Override
    public final ArrayList<TodayMin1Bar> queryTodayMin1Bars(String sid) {
        super.queryTodayMin1Bars(sid);
        // Returns the day's minute bars for one symbol id.
        return this.queryService.queryTodayMin1Bars(sid);
    }


    @Override
    public final TodayLastMin1Bar queryTodayLastMin1Bar(String sid) {
        super.queryTodayLastMin1Bar(sid);
        // Returns the last minute bar for one symbol id.
        return this.queryService.queryTodayLastMin1Bar(sid);
    }


    @Override
    public final ArrayList<TodayLastMin1Bar> queryTodayLastMin1Bars(String[] sids) {
        super.queryTodayLastMin1Bars(sids);
        // Batch form of queryTodayLastMin1Bar, using the BySymbols service call.
        return this.queryService.queryTodayLastMin1BarsBySymbols(sids);
    }


    @Override
    public final void submitTrade(String cellId, String set, String symbol, int quantity, TradeSide tradeSide,
                                  String alvoParams, String sourceId) {
        super.submitTrade(cellId, set, symbol, quantity, tradeSide, alvoParams, sourceId);
        // Plain trades use code 30002. The direction string comes from TradeSide.getValue.
        this.tradeService.startTrade(cellId, set, symbol, quantity, tradeSide.getValue(), alvoParams, sourceId, "30002");
    }


    @Override
    public final void submitMarginTrade(String cellId, String set, String symbol, int quantity, TradeSide tradeSide,
                                        String alvoParams, String sourceId) {
        super.submitMarginTrade(cellId, set, symbol, quantity, tradeSide, alvoParams, sourceId);
        // Margin trades use code 30004.
        this.tradeService.startTrade(cellId, set, symbol, quantity, tradeSide.getValue(), alvoParams, sourceId, "30004");
    }


    @Override
    public final void submitCreditTrade(String cellId, String set, String symbol, int quantity, TradeSide tradeSide,
                                        String alvoParams, String sourceId) {
        super.submitCreditTrade(cellId, set, symbol, quantity, tradeSide, alvoParams, sourceId);
        // Credit trades use code 30003.
        this.tradeService.startTrade(cellId, set, symbol, quantity, tradeSide.getValue(), alvoParams, sourceId, "30003");
    }


    @Override
    public final void submitStrategyTrade(StratetyTradeType stratetyTradeType, String cellId, String set,
                                          String symbol, int quantity, TradeSide tradeSide, String alvoParams,
                                          String sourceId) {
        super.submitStrategyTrade(stratetyTradeType, cellId, set, symbol, quantity, tradeSide, alvoParams, sourceId);
        String direction = tradeSide.getValue();
        String tradeType;
        // ALGO maps to 30002, the same code as submitTrade; SINGLE_ORDER maps to 30003, as in
        // submitCreditTrade; SP maps to 30004, as in submitMarginTrade. Any other type throws, but
        // only after the base method has already run.
        if (stratetyTradeType.equals(StratetyTradeType.STRATETY_TRADE_ALGO)) tradeType = "30002";
        else if (stratetyTradeType.equals(StratetyTradeType.STRATETY_TRADE_SINGLE_ORDER)) tradeType = "30003";
        else if (stratetyTradeType.equals(StratetyTradeType.STRATETY_TRADE_SP)) tradeType = "30004";
        else throw new JStrategyRuntimeException("not suppoorted");
        this.tradeService.startTrade(cellId, set, symbol, quantity, direction, alvoParams, sourceId, tradeType);
    }


    @Override
    public final void stopStrategyTrade(String sourceId) {
        super.stopStrategyTrade(sourceId);
        // Stops by sourceId, the same identifier passed when the trade was submitted.
        this.tradeService.stopTrade(sourceId);
    }

    @Override
    public final void subscribeStrategyExecStat(SubscriberHandler handler, Object param) {
        // Uses TradeDataParser and does not call the base method.
        TradeDataParser parser = new TradeDataParser();
        SubscriberEntry entry = new SubscriberEntry(parser, handler);
        this.busClient.subscribe(EventNames.strategyStat, entry, param);//注册回调函数
    }

    @Override
    public final void unsubscribeStrategyExecStat() {
        // Removes the handler registration for strategy-stat data.
        this.busClient.unsubscribe(EventNames.strategyStat);
    }

    private String composeStrategyStatTopic(String accountType, String account) {
        // Same topic shape and null rule as composeTopic, fixed to the strategy-stat event.
        String realTopic = EventNames.strategyStat + "." + this.instId;
        if (accountType == null) return realTopic;

        realTopic = realTopic + "." + accountType;
        if (account == null) return realTopic;

        return realTopic + "." + account;
    }


    @Override
    public final void subscribeStrategyStat(String accountType, String account) {
        String body = "notused";
        String realTopic = this.composeStrategyStatTopic(accountType, account);
        // Publishes code 20011. Unlike subscribeTradeUpdate, this does not check subscribedKeys.
        this.busClient.onPublish("20011", realTopic, body.getBytes());
    }


    @Override
    public final void unsubscribeStrategyStat(String accountType, String account) {
        String body = "notused";
        String realTopic = this.composeStrategyStatTopic(accountType, account);
        // A request with code 20012 only when accountType is null; otherwise the topic is handled
        // locally.
        if (accountType == null) this.busClient.onRequest("20012", realTopic, body.getBytes());
        else this.busClient.handleLocal(realTopic);
    }


    @Override
    public final ArrayList<TradeData> queryTrades(String sessionId, String exchangeType, int ofst, int frequency) {
        super.queryTrades(sessionId, exchangeType, ofst, frequency);
        // ofst and frequency are passed through unchanged for the query service to interpret.
        return this.queryService.queryTrades(sessionId, exchangeType, ofst, frequency);
    }


}
