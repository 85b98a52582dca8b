/*
 * Drives a user strategy in server mode over a message bus. onStart builds the bus and the order,
 * algo instance, login, symbol, minute-bar, query and history services on that one client, then
 * walks the strategy through its lifecycle. The base start runs first, then the time window
 * decides when onInit is called and when onFini follows, with each step recorded through
 * changeState. The remaining overrides route subscriptions and queries to those services; several
 * throw as unsupported and several return null or an empty list. Every service field is set only
 * in onStart, so calls made before it see null fields.
 */
package com.veltetra.cats.jsf.impl.servermode;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.argument.ArgValue;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.TodayLastMin1Bar;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.TodayMin1Bar;
import com.veltetra.cats.jsf.api.common.objectdefine.query.AccountData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CommodityType;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CommonData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CreditFundData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.PositionData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.PositionDetailData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.TradeData;
import com.veltetra.cats.jsf.api.common.orderrequest.OrderRequest;
import com.veltetra.cats.jsf.api.common.orderrequest.StratetyTradeType;
import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;
import com.veltetra.cats.jsf.impl.servermode.algo.AlgoInstanceController;
import com.veltetra.cats.jsf.impl.servermode.login.LoginService;
import com.veltetra.cats.jsf.impl.servermode.order.OrderFacade;
import com.veltetra.cats.jsf.impl.servermode.todaymin1bar.TodayMin1BarFetcher;
import com.veltetra.cats.jsf.impl.servermodeutil.ServerModeBus;
import com.veltetra.cats.jsf.impl.servermodeutil.md.RealMarketDataDecoder;
import com.veltetra.cats.jsf.impl.strategy.AbstractStrategy;
import com.veltetra.cats.jsf.impl.strategy.StrategyState;
import com.veltetra.cats.jsf.impl.strategy.TriggerType;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.MarketDataQuery;
import com.veltetra.cats.jsf.impl.util.RecordHolder;
import com.veltetra.cats.jsf.impl.util.RunMode;
import com.veltetra.cats.jsf.impl.util.hismd.HistoryBarLoader;
import com.veltetra.cats.jsf.impl.util.zmq.ZmqException;
import com.veltetra.cats.jsf.impl.util.zmq.sub.SubscriberEntry;

import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zeromq.ZMQ;

/**
 * run strategy with server mode
 */
public final class StrategyRunner extends AbstractStrategy {
    /**
     * A logger named after DbAccounts.rootAccount, written to only by checkLibraryVersion.
     */
    private Logger frameworkLogger = LoggerFactory.getLogger(DbAccounts.rootAccount);

    private AlgoInstanceController algoHandler;

    private TodayMin1BarFetcher todayMin1BarHandler;

    private OrderFacade orderHandler;

    private LoginService loginHandler;

    /**
     * Turns a symbol into the name passed to subLocal or handleLocal.
     */
    private SymbolResolver subscriptionKeys;

    /**
     * The bus shared by every service created in onStart; it stays null until onStart runs, which
     * onStop checks for.
     */
    private AbstractZmqService client;

    /**
     * Only passes its arguments to the base class; no bus or service exists until onStart.
     */
    public StrategyRunner(JStrategy strat, RecordHolder args, RunMode runMode) {
        super(strat, args, runMode);
    }

    /**
     * Sets the time window state and logs it to the strategy log, so each lifecycle step is
     * recorded.
     */
    private void changeState(StrategyState state) {
        this.timeWindow.setState(state);
        this.strategyLogger.info("the strategy enter into " + state.toString() + " stat");
    }

    /**
     * Runs the lifecycle in order: bus and services, base start, PENDING and onPrepare, wait for
     * start, STARTING and onInit, STARTED, wait for end, onFini, STOPPED, a 100 ms pause and
     * finally onStop.
     */
    @Override
    public final void onStart() throws JStrategyRuntimeException, ZmqException {
        this.strategyLogger.info("begin to start framework");

        // The bus takes its address, ports, thread counts and logging flag from config, and
        // startAll runs before any service is built on it.
        this.client = new ServerModeBus(config.address, config.subPort, config.subThreadCount,
                config.reqPort, config.reqThreadCount, config.needDetailedLogs);

        this.client.startAll();

        //init internal service
        this.orderHandler = new OrderFacade(this.client, this.logger, this.strategyName, this.args.getInstId());

        this.algoHandler = new AlgoInstanceController(this.client, this.logger, this.strategyName,
                this.args.getInstId(), 50);

        this.loginHandler = new LoginService(this.client, this.strategyLogger, this.logger, this.strategyName,
                orderHandler, algoHandler, null);

        this.subscriptionKeys = new SymbolResolver(this.client, this.logger, this.strategyName);
        this.todayMin1BarHandler = new TodayMin1BarFetcher(this.client, this.logger, this.strategyName);

        //init data query
        QueryHandler queryHandler = new QueryHandler(this.client, this.logger, this.strategyName);
        // requestSender wraps a QueryHandler built on the same bus.
        this.requestSender = new MarketDataQuery(this.logger, queryHandler);

        //init history bar load
        HisBarLoader barLoader = new HisBarLoader(this.client, this.logger, this.strategyName);
        // hisMarketDataProvider wraps a HisBarLoader, which fetches history through the same bus.
        this.hisMarketDataProvider = new HistoryBarLoader(this.logger, this.strategyName, barLoader);

        // requestSender and hisMarketDataProvider are assigned before the base start runs.
        super.onStart();

        this.checkLibraryVersion();

        this.timeWindow.parseTimeWindow();

        // PENDING is set before onPrepare, so the user's prepare step runs even when the window
        // later never opens.
        this.changeState(StrategyState.PENDING);

        this.strategy.onPrepare();

        //check if need to start
        if (!this.timeWindow.waitForStart()) {
            // When waitForStart returns false, the method returns with the state left at PENDING,
            // and onInit, onFini and onStop are not called from here.
            return;
        }

        this.changeState(StrategyState.STARTING);

        try {
            this.strategyLogger.info("begin to call user onInit handler");
            this.strategy.onInit(new HashMap<String, ArgValue>());
            this.strategyLogger.info("succeed to call user onInit handler");
        } catch (Exception e) {
            this.strategyLogger.error("call onInit failed, errmsg: " + e.getMessage());
            // A failing onInit is logged and rethrown unchanged, which leaves the state at
            // STARTING and skips onFini and onStop.
            throw e;
        }

        this.changeState(StrategyState.STARTED);

        this.strategyLogger.info("succeed to start strategy framework");

        //time up to stop.
        if (this.timeWindow.waitForEnd()) {
            // Marks the stop as triggered by the end time; when waitForEnd returns false, the
            // dispatcher keeps its earlier value and shutdown goes on the same way.
            this.dispatcher = TriggerType.REACHTIME;
            this.strategyLogger.info("trigger to stop framework of " + this.dispatcher.toString());
        }

        //trigger  user onfini and stop framework
        this.strategyLogger.info("begin to call user onFini handler");
        this.strategy.onFini();
        this.strategyLogger.info("succeed to call user onFini handler");

        this.changeState(StrategyState.STOPPED);

        // Waits 100 ms after STOPPED before the bus is stopped.
        ZMQ.msleep(100);

        this.onStop();

        this.strategyLogger.info("succeed to stop strategy framework");
    }

    @Override
    public final void onStop() {
        // The null check covers onStop being called before onStart has built the bus.
        if (this.client != null) {
            this.client.stopAll();
        }
    }

    @Override
    public final void subscribeMarketData(SubscriberHandler callback, Object userParam) {
        super.subscribeMarketData(callback, userParam);

        // One decoder-and-callback entry is shared by all six depth topics, each registered with
        // the same userParam.
        SubscriberEntry entry =
                new SubscriberEntry(new RealMarketDataDecoder(), callback);

        for (String topicName : EventNames.RMD_DEPTH_TOPICS) {
            this.client.subscribe(topicName, entry, userParam);
        }
    }

    @Override
    public final void unsubscribeMarketData() {
        // Unsubscribes all six depth topics, whether or not each one was subscribed.
        for (String topicName : EventNames.RMD_DEPTH_TOPICS) {
            this.client.unsubscribe(topicName);
        }
    }

    @Override
    public final void subscribeSymbol(String symbol) {
        super.subscribeSymbol(symbol);

        // The resolver is asked with true when subscribing and with false when unsubscribing, and
        // the name it returns is what the bus registers.
        String nameToReg = this.subscriptionKeys.resolveSymbol(symbol, true);

        this.client.subLocal(nameToReg);
    }

    @Override
    public final void subscribeSymbols(String[] symbols) {
        super.subscribeSymbols(symbols);

        // Each symbol goes through subscribeSymbol, so the base bookkeeping runs once for the
        // batch and again for every single symbol.
        for (String symbol : symbols) {
            subscribeSymbol(symbol);
        }
    }

    @Override
    public final void unsubscribeSymbol(String symbol) {
        super.unsubscribeSymbol(symbol);

        // The name resolved with false is passed to handleLocal, the counterpart of subLocal in
        // subscribeSymbol.
        String nameToReg = this.subscriptionKeys.resolveSymbol(symbol, false);

        this.client.handleLocal(nameToReg);
    }

    @Override
    public final void unsubscribeSymbols(String[] symbols) {
        super.unsubscribeSymbols(symbols);

        // As in subscribeSymbols, the base class sees both the batch call and each single
        // unsubscribe.
        for (String symbol : symbols) {
            unsubscribeSymbol(symbol);
        }
    }

    @Override
    public final void subscribeOrderUpdate(SubscriberHandler callback, Object userParam) {
        super.subscribeOrderUpdate(callback, userParam);

        // The order facade receives the callback and its userParam for order updates.
        this.orderHandler.registerHandler(callback, userParam);
    }

    @Override
    public final void unsubscribeOrderUpdate() {
        this.orderHandler.unregisterHandler();
    }

    @Override
    public final void subscribeAcctUpdate(String name, String symbol) {
        // Adds a name and symbol filter on the order facade, and unsubscribeAcctUpdate removes one
        // with the same pair.
        this.orderHandler.subscribeFilter(name, symbol);
    }

    @Override
    public final void unsubscribeAcctUpdate(String name, String symbol) {
        this.orderHandler.unsubscribeFilter(name, symbol);
    }

    @Override
    public final void subscribeTradeData(SubscriberHandler callback, Object userParam) {
        // Trade data and trade update subscriptions are not available here; all four of these
        // methods throw JStrategyRuntimeException.
        throw new JStrategyRuntimeException("not supported");
    }

    @Override
    public final void unsubscribeTradeData() {
        throw new JStrategyRuntimeException("not supported");
    }

    @Override
    public final void subscribeTradeUpdate(String conPrefix, String markerType) {
        throw new JStrategyRuntimeException("not supported");
    }

    @Override
    public final void unsubscribeTradeUpdate(String indClsCode, String indClsVersion) {
        throw new JStrategyRuntimeException("not supported");
    }

    @Override
    public final void placeOrder(OrderRequest order, ResponseHandler callback, Object callbackUserParam) {
        // Placing and cancelling orders, single or batched, are left entirely to the base class.
        super.placeOrder(order, callback, callbackUserParam);
    }

    @Override
    public final void cancelOrder(String releaseType, String orderId, String sourceId,
                            ResponseHandler callback, Object callbackUserParam) {
        super.cancelOrder(releaseType, orderId, sourceId, callback, callbackUserParam);
    }

    @Override
    public final void placeOrders(OrderRequest[] orders, ResponseHandler callback, Object callbackUserParam) {
        super.placeOrders(orders, callback, callbackUserParam);
    }

    @Override
    public final void cancelOrders(String[] releaseTypes, String[] orderIds, String[] sourceIds,
                             ResponseHandler callback, Object callbackUserParam) {
        super.cancelOrders(releaseTypes, orderIds, sourceIds, callback, callbackUserParam);
    }

    @Override
    public final ArrayList<OrderUpdateData> queryOrderUpdates(String orderId, String extOrderId, String sourceId) {
        // The base call's result is ignored; the list returned comes from the order facade.
        super.queryOrderUpdates(orderId, extOrderId, sourceId);

        return this.orderHandler.queryOrders(orderId, extOrderId, sourceId);
    }

    @Override
    public final ArrayList<PositionData> queryPositions(String exchange, String market, String assetClass, String side,
                                                  String route) {
        // Returns null rather than an empty list, so callers must check for null; the same holds
        // for the position, position detail, common data, account and credit fund queries below.
        return null;
    }

    @Override
    public final ArrayList<PositionData> queryPositionsBySymbols(String exchange, String market, String[] symbol,
                                                           String assetClass, String route) {
        return null;
    }

    @Override
    public final ArrayList<CommonData> queryCommonData(String sqlStatement,
                                                 CommodityType commodity, String[] nameListOfKeyword) {
        return null;
    }

    @Override
    public final ArrayList<PositionDetailData> queryPositionDetails(String exchange, String route) {
        super.queryPositionDetails(exchange, route);

        return null;
    }

    @Override
    public final ArrayList<AccountData> queryAccounts(String exchange, String route) {
        super.queryAccounts(exchange, route);

        return null;
    }

    @Override
    public final CreditFundData queryCreditFund(String exchange, String route) throws
            JStrategyRuntimeException {
        super.queryCreditFund(exchange, route);

        return null;
    }

    @Override
    public final ArrayList<TodayMin1Bar> queryTodayMin1Bars(String symbol) {
        super.queryTodayMin1Bars(symbol);

        // Today's minute bars for the symbol come from the minute-bar fetcher built in onStart.
        return this.todayMin1BarHandler.fetchTodayMin1Bars(symbol);
    }

    @Override
    public final TodayLastMin1Bar queryTodayLastMin1Bar(String symbol) {
        super.queryTodayLastMin1Bar(symbol);

        // A single symbol is sent as a one-element array, and the first bar is returned, or null
        // when the fetch returns none.
        ArrayList<TodayLastMin1Bar> barsToReq = this.todayMin1BarHandler.fetchTodayLastMin1Bars(new String[]{symbol});

        if (barsToReq.size() > 0) {
            return barsToReq.get(0);
        } else {
            return null;
        }
    }

    @Override
    public final ArrayList<TodayLastMin1Bar> queryTodayLastMin1Bars(String[] symbols) {
        super.queryTodayLastMin1Bars(symbols);

        ArrayList<TodayLastMin1Bar> barsToReq = this.todayMin1BarHandler.fetchTodayLastMin1Bars(symbols);

        return barsToReq;
    }

    @Override
    public final void submitTrade(String exchange, String market, String symbol, int quantity, TradeSide side,
                            String currency, String source) {
        // Trade submissions of every kind are handled by the base class only.
        super.submitTrade(exchange, market, symbol, quantity, side, currency, source);
    }

    @Override
    public final void submitMarginTrade(String exchange, String market, String symbol, int quantity, TradeSide side,
                                  String currency, String source) {
        super.submitMarginTrade(exchange, market, symbol, quantity, side, currency, source);
    }

    @Override
    public final void submitCreditTrade(String exchange, String market, String symbol, int quantity, TradeSide side,
                                  String currency, String source) {
        super.submitCreditTrade(exchange, market, symbol, quantity, side, currency, source);
    }

    @Override
    public final void submitStrategyTrade(StratetyTradeType tradeType, String exchange, String market, String symbol,
                                    int quantity, TradeSide side, String currency, String source) {
        super.submitStrategyTrade(tradeType, exchange, market, symbol, quantity, side, currency, source);
    }

    @Override
    public final ArrayList<TradeData> queryTrades(String orderId, String symbol, int startTime, int endTime) {
        // Always returns a new empty list; nothing is fetched here.
        return new ArrayList<TradeData>();
    }

    @Override
    public final void stopStrategyTrade(String sourceId) {
        super.stopStrategyTrade(sourceId);
    }

    @Override
    public final void subscribeStrategyExecStat(SubscriberHandler callback, Object userParam) {
        super.subscribeStrategyExecStat(callback, userParam);
    }

    /**
     * Empty, as are subscribeStrategyStat and unsubscribeStrategyStat below.
     */
    @Override
    public final void unsubscribeStrategyExecStat() {
    }

    @Override
    public final void subscribeStrategyStat(String orderId, String reqId) {
    }

    @Override
    public final void unsubscribeStrategyStat(String orderId, String reqId) {
    }

    /**
     * Only writes the start and end log lines to frameworkLogger; no version value is read or
     * compared.
     */
    private void checkLibraryVersion() {
        this.frameworkLogger.info("begin to check api version ");
        this.frameworkLogger.info("succeed to check api version");
    }
}
