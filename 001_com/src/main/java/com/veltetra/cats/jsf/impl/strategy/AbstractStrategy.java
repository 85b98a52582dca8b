/*
 * Base gateway handed to a strategy in its init call, covering subscriptions, orders, queries and
 * history data. The constructor links the strategy to this gateway, then builds the run settings
 * from the argument record. Almost every gateway method here only validates its arguments,
 * throwing JStrategyRuntimeException on bad input, and then does nothing or returns null. The two
 * history queries are final and pass their work to hisMarketDataProvider. Order-placing calls
 * validate their arguments first and then ask the shared TimeWindow whether the current state
 * allows ordering, so argument errors are reported before state errors.
 */
package com.veltetra.cats.jsf.impl.strategy;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.argument.ModifyStage;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.HisDayMarketData;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.HisMinMarketData;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.TodayLastMin1Bar;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.TodayMin1Bar;
import com.veltetra.cats.jsf.api.common.objectdefine.query.AccountData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CreditCompactData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CreditEnableSloSecurityQtyData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CreditFundData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.ExchangeType;
import com.veltetra.cats.jsf.api.common.objectdefine.query.PositionData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.PositionDetailData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.SecurityType;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.TradeData;
import com.veltetra.cats.jsf.api.common.orderrequest.OrderRequest;
import com.veltetra.cats.jsf.api.common.orderrequest.StratetyTradeType;
import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;
import com.veltetra.cats.jsf.impl.TradeGateway;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.MarketDataQuery;
import com.veltetra.cats.jsf.impl.util.RecordHolder;
import com.veltetra.cats.jsf.impl.util.RunMode;
import com.veltetra.cats.jsf.impl.util.hismd.HistoryBarLoader;
import com.veltetra.cats.jsf.impl.util.zmq.ZmqException;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractStrategy implements TradeGateway {

    /**
     * The wrapped strategy. It receives this gateway in init, and after init it supplies the
     * logger and the start and end times that the constructor reads.
     */
    public JStrategy strategy;
    private RunMode mode;
    public StrategyArguments config;
    public TimeWindow timeWindow;
    public RecordHolder args;

    public String instId;
    public String strategyName;
    public String jarName;
    public String userId;

    public TriggerType dispatcher;
    public MarketDataQuery requestSender;
    /**
     * dispatcher, requestSender and hisMarketDataProvider are not assigned anywhere in this class.
     * hisMarketDataProvider must be set before either history query is called, since both
     * dereference it.
     */
    public HistoryBarLoader hisMarketDataProvider;

    public Logger strategyLogger = null;
    /**
     * Framework logger, kept apart from strategyLogger, which only exists once the strategy's init
     * has returned.
     */
    public Logger logger = LoggerFactory.getLogger(DbAccounts.rootAccount);

    /**
     * The steps run in a fixed order. init comes first because the strategy logger and the start
     * and end times are read from the strategy afterwards. init also runs before timeWindow and
     * config are assigned, so anything init triggers on this gateway sees them as null. Any
     * numeric argument that fails to parse throws NumberFormatException out of the constructor.
     */
    public AbstractStrategy(JStrategy strategy, RecordHolder args, RunMode mode) {
        this.strategy = strategy;
        this.args = args;
        this.mode = mode;

        this.strategy.init(args, this.mode, this);

        // getLogger must return a non-null logger once init is done, since it is used straight
        // away.
        strategyLogger = this.strategy.getLogger();
        strategyLogger.info("begin to run in " + this.mode.toString() + " mode");

        // The framework logger becomes TimeWindow's errorLogger and the strategy logger becomes
        // its general logger, so window and state messages go to the strategy's log.
        timeWindow = new TimeWindow(
                strategy.getStartTime(),
                strategy.getEndTime(),
                logger,
                strategyLogger);

        // load configs
        StrategyArguments config = new StrategyArguments();
        config.reqPort = Integer.parseInt(args.getReqPort());
        // Ports are required numbers. Only the thread counts fall back to defaults, and only when
        // their text is exactly empty: an empty reqthreadcount gives 2 and an empty subthreadcount
        // gives 1.
        if (args.getReqThreadCount().equals("")) {
            logger.info("--reqthreadcount is not set and use default value : 2");
            config.reqThreadCount = 2;
        } else {
            config.reqThreadCount = Integer.parseInt(args.getReqThreadCount());
        }
        config.subPort = Integer.parseInt(args.getSubPort());
        if (args.getSubThreadCount().equals("")) {
            logger.info("--subthreadcount is not set and use default value : 1");
            config.subThreadCount = 1;
        } else {
            config.subThreadCount = Integer.parseInt(args.getSubThreadCount());
        }
        config.address = args.getAddr();
        // Only the exact text "1" turns the market-data bus on and reads its address, port and
        // thread count from the config file. Any other value leaves those at empty or zero.
        if (args.getNeedMdBus().equals("1")) {
            config.needMdBus = true;
            StrategyArguments.loadMdConfig(config, logger);
        } else {
            config.needMdBus = false;
            config.mdAddress = "";
            config.mdPort = 0;
            config.mdThreadCount = 0;
        }
        // The field is assigned only after every value has parsed.
        this.config = config;

        instId = args.getInstId();
        strategyName = args.getDebug();
        jarName = args.getJarName();
        userId = args.getFramework();

        logger.info("all the argument as follows: ");
        logger.info("  --jarname:" + args.getJarName());
        logger.info("  --classname:" + args.getClassName());
        logger.info("  --addr:" + args.getAddr());
        logger.info("  --reqport:" + args.getReqPort());
        logger.info("  --reqthreadcount:" + args.getReqThreadCount());
        logger.info("  --subport:" + args.getSubPort());
        logger.info("  --subthreadcount:" + args.getSubThreadCount());
        logger.info("  --instid:" + args.getInstId());
        logger.info("  --mode:" + args.getMode());
        logger.info("  --needmdbus:" + args.getNeedMdBus());
        // These last three lines show the market-data settings after loading, so they read empty
        // and zero when the bus is off or its config file is missing.
        logger.info("  addr:" + config.mdAddress);
        logger.info("  port:" + config.mdPort);
        logger.info("  threadcount:" + config.mdThreadCount);
    }

    // TradeGateway

    @Override
    public void onStart() throws JStrategyRuntimeException, ZmqException {
    }

    /**
     * Like onStart, this lifecycle hook does nothing in this base class.
     */
    @Override
    public void onStop() {
    }

    @Override
    public void subscribeSystemEvent(SubscriberHandler systemEventHandler, Object requestContext) {
        // Only a null handler is rejected; the handler and context are not stored here.
        if (systemEventHandler == null) {
            throw new JStrategyRuntimeException("systemEventHandler is null");
        }
    }

    /**
     * Shared by all four add argument methods. The argument is not registered, its stage and
     * default are ignored, and only a warning naming the run mode is logged.
     */
    private void warnUnsupportedArgument(String argName) {
        strategyLogger.warn(
                String.format(
                        "addArgument not implemented in %s mode and skip this action for add argument %s",
                        this.mode.toString(),
                        argName));
    }

    @Override
    public void addIntArgument(String argName, ModifyStage modifyStage, int defaultValue) {
        warnUnsupportedArgument(argName);
    }

    @Override
    public void addFloatArgument(String argName, ModifyStage modifyStage, float defaultValue) {
        warnUnsupportedArgument(argName);
    }

    @Override
    public void addStringArgument(String argName, ModifyStage modifyStage, String defaultValue) {
        warnUnsupportedArgument(argName);
    }

    @Override
    public void addStringArrayArgument(String argName, ModifyStage modifyStage, String[] defaultValue) {
        warnUnsupportedArgument(argName);
    }

    @Override
    public void subscribeMarketData(SubscriberHandler handler, Object context) {
        if (handler == null) {
            throw new JStrategyRuntimeException("SubscriberHandler is null");
        }
    }

    /**
     * Accepts only text of the form xx.yy: exactly one dot with a non-empty part on each side. The
     * split limit of -1 keeps trailing empty parts, so "xx." gives ["xx", ""] and fails the
     * empty-part check. ".yy" fails the same way, and "a.b.c" gives three parts and fails the
     * count check. Every failure is logged to the strategy log before the exception is thrown.
     */
    private void validateSymbol(String symbol) {
        if (symbol == null || symbol.length() == 0) {
            this.strategyLogger.error("symbol is null or empty ");
            throw new JStrategyRuntimeException("symbol is null or empty");
        }

        String[] symbolParts = symbol.split("\\.", -1);
        if (symbolParts.length != 2) {
            String msg = String.format("symbol(%s) does not contain dot", symbol);
            this.strategyLogger.error(msg);
            throw new JStrategyRuntimeException(msg);
        }

        if (symbolParts[0].length() <= 0 ||
                symbolParts[1].length() <= 0) {
            String msg = String.format("invalid symbol : %s, normal is xx.yy", symbol);
            this.strategyLogger.error(msg);
            throw new JStrategyRuntimeException(msg);
        }
    }

    @Override
    public void subscribeSymbol(String symbol) {
        validateSymbol(symbol);
    }

    @Override
    public void subscribeSymbols(String[] symbolList) {
        // A null or empty list is rejected before any symbol is examined. Otherwise symbols are
        // checked in order, and the first one that fails throws.
        if (symbolList == null || symbolList.length == 0) {
            throw new JStrategyRuntimeException("symbolList is null or emtpy");
        }

        for (String symbol : symbolList) {
            validateSymbol(symbol);
        }
    }

    @Override
    public void unsubscribeSymbol(String symbol) {
        validateSymbol(symbol);
    }

    @Override
    public void unsubscribeSymbols(String[] symbolList) {
        if (symbolList == null || symbolList.length == 0) {
            throw new JStrategyRuntimeException("symbolList is null or emtpy");
        }

        for (String symbol : symbolList) {
            validateSymbol(symbol);
        }
    }

    /**
     * Both exchange market-data calls check their types with the same checkTypes call.
     */
    @Override
    public void subscribeExchangeMarketData(SecurityType secType, ExchangeType exchange) {
        JStrategyUtils.checkTypes(secType, exchange);
    }

    @Override
    public void unsubscribeExchangeMarketData(SecurityType secType, ExchangeType exchange) {
        JStrategyUtils.checkTypes(secType, exchange);
    }

    @Override
    public void subscribeOrderUpdate(SubscriberHandler handler, Object context) {
        if (handler == null) {
            throw new JStrategyRuntimeException("SubscriberHandler is null");
        }
    }

    @Override
    public void subscribeTradeData(SubscriberHandler handler, Object context) {
        if (handler == null) {
            throw new JStrategyRuntimeException("SubscriberHandler is null");
        }
    }

    /**
     * Checks run in this order: null request, the account pair via checkAccount, symbol present,
     * tradeSide, then priceType. The first failure throws. Unlike validateSymbol, this only checks
     * that the symbol is non-empty, not that it has the xx.yy form.
     */
    private static void validateOrderRequest(OrderRequest orderRequest) {
        if (orderRequest == null) {
            throw new JStrategyRuntimeException("orderRequest is null");
        }

        //check account info
        JStrategyUtils.checkAccount(orderRequest.acctType, orderRequest.acct);

        // 检查symbol是否正确
        if (orderRequest.symbol == null || orderRequest.symbol.isEmpty()) {
            throw new JStrategyRuntimeException("symbol is null or empty");
        }

        if (orderRequest.tradeSide == null) {
            throw new JStrategyRuntimeException("tradeSide is null");
        }

        if (orderRequest.priceType == null) {
            throw new JStrategyRuntimeException("priceType is null");
        }
    }

    @Override
    public void placeOrder(OrderRequest orderRequest, ResponseHandler handler, Object context) {
        validateOrderRequest(orderRequest);
        // Arguments are checked before the window state, so a malformed request is reported as
        // such even when ordering is not allowed. The state check throws unless the state is
        // STARTING or STARTED.
        this.timeWindow.checkOrderAllowed();
    }

    @Override
    public void cancelOrder(String acctType, String acct, String orderNo, ResponseHandler handler, Object context) {
        // Cancelling checks only the account and the order number. It does not consult the time
        // window, so it is not limited by strategy state.
        JStrategyUtils.checkAccount(acctType, acct);

        if (orderNo == null || orderNo.isEmpty()) {
            throw new JStrategyRuntimeException("orderNo is null or empty");
        }
    }

    @Override
    public void placeOrders(OrderRequest[] orderRequests, ResponseHandler handler, Object context) {
        if (orderRequests == null || orderRequests.length == 0) {
            throw new JStrategyRuntimeException("orderRequests is null or empty");
        }

        // Every request is validated before the single state check, so one malformed request
        // rejects the whole batch.
        for (OrderRequest orderRequest : orderRequests) {
            validateOrderRequest(orderRequest);
        }
        this.timeWindow.checkOrderAllowed();
    }

    @Override
    public void cancelOrders(String[] acctTypeList, String[] acctList, String[] orderNoList, ResponseHandler handler, Object context) {
        if (acctTypeList == null || acctTypeList.length == 0) {
            throw new JStrategyRuntimeException("acctTypeList is null or empty");
        }

        if (acctList == null || acctList.length == 0) {
            throw new JStrategyRuntimeException("acctList is null or empty");
        }

        if (orderNoList == null || orderNoList.length == 0) {
            throw new JStrategyRuntimeException("orderNoList is null or empty");
        }

        // The account list and the order list must both match acctTypeList's length. For example,
        // lengths 2, 2 and 3 pass the first comparison and fail the second. Only the length
        // mismatches are logged, and they go to the framework log.
        if (acctTypeList.length != acctList.length) {
            String msg = String.format("the accttype list len: %d is not equal to acct list len: %d", acctTypeList.length, acctList.length);
            logger.error(msg);
            throw new JStrategyRuntimeException(msg);
        }

        if (acctTypeList.length != orderNoList.length) {
            String msg = String.format("the accttype list len: %d is not equal to order list len: %d", acctTypeList.length, orderNoList.length);
            logger.error(msg);
            throw new JStrategyRuntimeException(msg);
        }
    }

    @Override
    public ArrayList<OrderUpdateData> queryOrderUpdates(String acctType, String acct, String orderNo) {
        // Unlike the other queries, acctType and acct may both be null together; only a half-given
        // pair is rejected. A fully given pair is not checked further, and the base result is
        // null.
        if (acctType != null && acct == null) {
            String msg = "acctType is not null while acct is null, they must be null or not null at the same time";
            logger.error(msg);
            throw new JStrategyRuntimeException(msg);
        } else if (acctType == null && acct != null) {
            String msg = "acctType is null while acct is not null, they must be null or not null at the same time";
            logger.error(msg);
            throw new JStrategyRuntimeException(msg);
        }

        return null;
    }

    /**
     * Each position, account and credit query below checks the account pair with checkAccount and
     * returns null in this base class. The other filter arguments are not checked.
     */
    @Override
    public ArrayList<PositionData> queryPositions(String acctType, String acct, String securityType, String exchangeType, String symbol) {
        JStrategyUtils.checkAccount(acctType, acct);
        return null;
    }

    @Override
    public ArrayList<PositionData> queryPositionsBySymbols(String acctType, String acct, String[] symbolList, String securityType, String exchangeType) {
        JStrategyUtils.checkAccount(acctType, acct);
        return null;
    }

    @Override
    public ArrayList<PositionDetailData> queryPositionDetails(String acctType, String acct) {
        JStrategyUtils.checkAccount(acctType, acct);
        return null;
    }

    @Override
    public ArrayList<AccountData> queryAccounts(String acctType, String acct) {
        JStrategyUtils.checkAccount(acctType, acct);
        return null;
    }

    @Override
    public CreditFundData queryCreditFund(String acctType, String acct) {
        JStrategyUtils.checkAccount(acctType, acct);
        return null;
    }

    @Override
    public ArrayList<CreditCompactData> queryCreditCompacts(String acctType, String acct) {
        JStrategyUtils.checkAccount(acctType, acct);
        return null;
    }

    @Override
    public ArrayList<CreditEnableSloSecurityQtyData> queryCreditEnableSloQty(String acctType, String acct) {
        JStrategyUtils.checkAccount(acctType, acct);
        return null;
    }

    /**
     * All three arguments must be non-empty; the format and order of the dates are not checked
     * here. The message calls startDate "beginDate", the name the public query methods use.
     */
    private static void validateDateRange(final String symbol, final String startDate, final String endDate) {
        if (symbol == null || symbol.length() == 0) {
            throw new JStrategyRuntimeException("symbol is null or empty");
        }

        if (startDate == null || startDate.length() == 0) {
            throw new JStrategyRuntimeException("beginDate is null or empty");
        }

        if (endDate == null || endDate.length() == 0) {
            throw new JStrategyRuntimeException("endDate is null or empty");
        }
    }

    /**
     * Final, so subclasses keep the validate-then-delegate behaviour of both history queries.
     */
    @Override
    public final ArrayList<HisMinMarketData> queryHisMinMarketData(String symbol, String beginDate, String endDate) {
        validateDateRange(symbol, beginDate, endDate);
        // hisMarketDataProvider must already be set; its result is returned directly.
        return hisMarketDataProvider.getMinBars(symbol, beginDate, endDate);
    }

    @Override
    public final ArrayList<HisDayMarketData> queryHisDayMarketData(String symbol, String beginDate, String endDate) {
        validateDateRange(symbol, beginDate, endDate);
        return hisMarketDataProvider.getDayBars(symbol, beginDate, endDate);
    }

    @Override
    public ArrayList<TodayMin1Bar> queryTodayMin1Bars(String symbol) {
        // Only checks that the symbol is non-empty, not the xx.yy form that queryTodayLastMin1Bar
        // enforces through validateSymbol.
        if (symbol == null || symbol.length() == 0) {
            throw new JStrategyRuntimeException("symbol is null or empty");
        }

        return null;
    }

    @Override
    public TodayLastMin1Bar queryTodayLastMin1Bar(String symbol) {
        validateSymbol(symbol);
        return null;
    }

    @Override
    public ArrayList<TodayLastMin1Bar> queryTodayLastMin1Bars(String[] symbolList) {
        // Same list rule as subscribeSymbols: a null or empty list throws, then each symbol must
        // pass validateSymbol.
        if (symbolList == null || symbolList.length == 0) {
            throw new JStrategyRuntimeException("symbolList is null or empty");
        }

        for (String symbol : symbolList) {
            validateSymbol(symbol);
        }

        return null;
    }

    @Override
    public void submitTrade(String acctType, String acct, String symbol, int assetCount, TradeSide tradeSide, String priceType, String limitPrice) {
        // All four submit methods run the same checkOrderArgs and then the state check. assetCount
        // and the strategy trade type are not checked here.
        JStrategyUtils.checkOrderArgs(acctType, acct, symbol, tradeSide, priceType, limitPrice);
        this.timeWindow.checkOrderAllowed();
    }

    @Override
    public void submitMarginTrade(String acctType, String acct, String symbol, int assetCount, TradeSide tradeSide, String priceType, String limitPrice) {
        JStrategyUtils.checkOrderArgs(acctType, acct, symbol, tradeSide, priceType, limitPrice);
        this.timeWindow.checkOrderAllowed();
    }

    @Override
    public void submitCreditTrade(String acctType, String acct, String symbol, int assetCount, TradeSide tradeSide, String priceType, String limitPrice) {
        JStrategyUtils.checkOrderArgs(acctType, acct, symbol, tradeSide, priceType, limitPrice);
        this.timeWindow.checkOrderAllowed();
    }

    @Override
    public void submitStrategyTrade(StratetyTradeType traeType, String acctType, String acct, String symbol, int assetCount, TradeSide tradeSide, String priceType, String limitPrice) {
        JStrategyUtils.checkOrderArgs(acctType, acct, symbol, tradeSide, priceType, limitPrice);
        this.timeWindow.checkOrderAllowed();
    }

    @Override
    public void stopStrategyTrade(String srcid) {
        // Only null is rejected; an empty source id passes.
        if (srcid == null) {
            throw new JStrategyRuntimeException("sourceid is null");
        }
    }

    @Override
    public void subscribeStrategyExecStat(SubscriberHandler handler, Object context) {
        if (handler == null) {
            throw new JStrategyRuntimeException("SubscriberHandler is null");
        }
    }

    @Override
    public ArrayList<TradeData> queryTrades(String acctType, String acct, int beginIndex, int count) throws JStrategyRuntimeException {
        // Both account fields must be non-empty, beginIndex must be at least 0, and count must be
        // at least 1. For example, (0, 1) passes, while (0, 0) or (-1, 5) throws.
        JStrategyUtils.checkNotEmpty(acctType, "acctType");
        JStrategyUtils.checkNotEmpty(acct, "acct");

        if (beginIndex < 0) {
            throw new JStrategyRuntimeException("beginIdx is less then 0");
        }

        if (count <= 0) {
            throw new JStrategyRuntimeException("count is less then or equal to 0");
        }

        return null;
    }
}
