package com.veltetra.cats.jsf.api.strategyframework;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.argument.ModifyStage;
import com.veltetra.cats.jsf.api.common.findata.Column;
import com.veltetra.cats.jsf.api.common.findata.StatementType;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.HisDayMarketData;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.HisMinMarketData;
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
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.TradeData;
import com.veltetra.cats.jsf.api.common.orderrequest.OrderRequest;
import com.veltetra.cats.jsf.api.common.orderrequest.StratetyTradeType;
import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;
import com.veltetra.cats.jsf.impl.strategy.AbstractStrategy;
import com.veltetra.cats.jsf.impl.strategy.StrategyState;
import com.veltetra.cats.jsf.impl.strategy.TriggerType;

import java.util.ArrayList;

/*! \addtogroup STRATEGYFRAMEWORK Strategy Running Framework Interface
 *  Strategy Frame APIs
 *  @{
 */

/*! \class JStrategyAPI JStrategyAPI.java "com/veltetra/cats/jsf/api/strategyframework/JStrategyAPI.java"
 *  \brief StrategyFrame strategy script api. Need to call this api in strategy framework
 */
public class JStrategyAPI {

    /**
     * Null until setStrategy runs. Every public method below dereferences it, so calling any of
     * them before JStrategy.init throws NullPointerException.
     */
    private AbstractStrategy strategy = null;

    /**
     * Protected and final, so only subclasses can bind the backing strategy and none can change
     * how it is bound. A second call replaces the target of every later call.
     */
    protected final void setStrategy(AbstractStrategy strategyObj) {
        strategy = strategyObj;
    }

    /**
     * call this API to stop the framework of the strategy thread
     */
    public void stopStrategyFramework() {
        // The field is read once, so all three steps act on the same strategy object.
        AbstractStrategy strategyObj = strategy;
        // The trigger type is set first because the log line below reads it back; moving this
        // after the log would report the previous trigger.
        strategyObj.dispatcher = TriggerType.SCRIPTTRIGGER;
        // The stop is requested by moving the state machine to STOPPED.
        strategyObj.timeWindow.setState(StrategyState.STOPPED);
        strategyObj.logger.info(new StringBuilder("trigger to stop framework of ").append(strategyObj.dispatcher.toString()).toString());
    }

    //=========== system events ================

    /*!
    * \brief Subscribe system event. After subscribing, we can receive system event sync realtime via callback function.
    * \param[in] handler  trigger function which is called when subscribed ID market data sync. Argument is a SysData object.
    * \param[in] context context variable, the trigger function will be called by using it.
    * \exception JStrategyRuntimeException
    * \return void
    */
    public void subSystemEvent(SubscriberHandler handler, Object context) {
        strategy.subscribeSystemEvent(handler, context);
    }

    //=========== strategy arguments ================

    /**
     * add int type argument before trading start
     *
     * @param name          the name of the argument
     * @param initialvalue  the initial value of the argument
     * @param modifyStage   the modify stage of the argument
     */
    public void addArgument(String name, ModifyStage modifyStage, int initialvalue) throws JStrategyRuntimeException {
        // Java picks the overload by the static type of the value: an int literal such as 5 lands
        // here and 5f goes to the float form. A double literal such as 5.0 matches no overload and
        // does not compile.
        strategy.addIntArgument(name, modifyStage, initialvalue);
    }

    /**
     * add float type argument before trading start
     *
     * @param name          the name of the argument
     * @param initialvalue  the initial value of the argument
     * @param modifyStage   the modify stage of the argument
     */
    public void addArgument(String name, ModifyStage modifyStage, float initialvalue) throws JStrategyRuntimeException {
        // Float form. An int argument selects the int overload instead, so pass 2f rather than 2
        // to register a float argument.
        strategy.addFloatArgument(name, modifyStage, initialvalue);
    }

    /**
     * add String type argument before trading start
     *
     * @param name         the name of the argument
     * @param defaultvalue the initial value of the argument
     * @param modifyStage  the modify stage of the argument
     */
    public void addArgument(String name, ModifyStage modifyStage, String defaultvalue) throws JStrategyRuntimeException {
        // String form. A bare null as the value is ambiguous between this overload and the
        // String[] one and needs a cast to pick one.
        strategy.addStringArgument(name, modifyStage, defaultvalue);
    }

    /**
     * add String array type argument before trading start
     *
     * @param name         the name of the argument
     * @param defaultvalue the initial value of the argument
     * @param modifyStage  the modify stage of the argument
     */
    public void addArgument(String name, ModifyStage modifyStage, String[] defaultvalue) throws JStrategyRuntimeException {
        // String[] form for list-valued arguments, chosen by the static type of defaultvalue.
        strategy.addStringArrayArgument(name, modifyStage, defaultvalue);
    }


    //=========== market data ================

    /*!
    * \brief Register the trigger function for market data.
    * \param[in] handler  trigger function which is called when market data sync.
    * \param[in] context context variable, the trigger function will be called by using it.
    * \exception JStrategyRuntimeException
    * \return void
    */
    public void registerRealmdCB(SubscriberHandler handler, Object context) throws JStrategyRuntimeException {
        // The handler is later invoked with this context. unregisterRealmdCB takes no arguments,
        // so it cannot pick out one handler among several.
        strategy.subscribeMarketData(handler, context);
    }

    /*!
    * \brief cancel registration relation
    * \return void
    */
    public void unregisterRealmdCB() {
        strategy.unsubscribeMarketData();
    }

    /*!
    * \brief Subscribe market data. After subscribing, we can receive market data sync realtime via callback function.
    * \param[in] id market data key.
    * \exception JStrategyRuntimeException
    * \return void
    */
    public void subRealmd(String id) throws JStrategyRuntimeException {
        // Registering the callback and subscribing ids are separate steps; per the description
        // above, data reaches the callback only after subscribing.
        strategy.subscribeSymbol(id);
    }

    /*!
    * \brief Subscribe multiple market data; After subscribing, we can receive market data sync realtime via callback function.
    * \param[in] ids market data key list
    * \exception JStrategyRuntimeException
    * \return void
    */
    public void subRealmd(String[] ids) throws JStrategyRuntimeException {
        // Array form of the call above; it goes to a separate strategy method rather than looping
        // over subRealmd.
        strategy.subscribeSymbols(ids);
    }

    /*!
    * \brief Unsubscribe market data.
    * \param[in] id market data key
    * \exception JStrategyRuntimeException
    * \return void
    */
    public void unsubRealmd(String id) throws JStrategyRuntimeException {
        strategy.unsubscribeSymbol(id);
    }

    /*!
    * \brief Unsubscribe multiple market data.
    * \param[in] ids market data key list
    * \exception JStrategyRuntimeException
    * \return void
    */
    public void unsubRealmd(String[] ids) throws JStrategyRuntimeException {
        strategy.unsubscribeSymbols(ids);
    }

    /*!
    * \brief Subscribe exchange realmd. After subscribing, we can receive exchange realmd sync realtime via callback function.
    * \param[in] securityType security type of exchange.
    * \param[in] exchangeType exchange
    * \exception JStrategyRuntimeException
    * \return void
    */
    public void subExchangeRealmd(SecurityType securityType, ExchangeType exchangeType) throws JStrategyRuntimeException {
        strategy.subscribeExchangeMarketData(securityType, exchangeType);
    }

    /*!
    * \brief Unsubscribe exchange realmd.
    * \param[in] securityType security type of exchange.
    * \param[in] exchangeType exchange
    * \exception JStrategyRuntimeException
    * \return void
    */
    public void unsubExchangeRealmd(SecurityType securityType, ExchangeType exchangeType) throws JStrategyRuntimeException {
        strategy.unsubscribeExchangeMarketData(securityType, exchangeType);
    }

    //=========== order updates ================

    /*!
    * \brief Register the trigger function for order data.
    * \param[in] handler  trigger function which is called when order sync. Argument is a OrderUpdateData object.
    * \param[in] context context variable, the trigger function will be called by using it.
    * \exception JStrategyRuntimeException
    * \return void
    */
    public void registerOrderUpdateCB(SubscriberHandler handler, Object context) throws JStrategyRuntimeException {
        // Registers where order updates are delivered; which accounts deliver them is chosen
        // separately through subOrderUpdate.
        strategy.subscribeOrderUpdate(handler, context);
    }

    /*!
    * \brief Unregister the trigger function for order.
    * \return void
    */
    public void unregisterOrderUpdateCB() {
        strategy.unsubscribeOrderUpdate();
    }

    /*!
    * \brief Subscribe order update. After subscribing, we can receive order data sync realtime via callback function.
    * \param[in] account account id
    * \param[in] userId user account id
    * \exception JStrategyRuntimeException
    * \return void
    */
    public void subOrderUpdate(String account, String userId) throws JStrategyRuntimeException {
        // The subscription is named by the account and userId pair; unsubOrderUpdate takes the
        // same pair.
        strategy.subscribeAcctUpdate(account, userId);
    }

    /*!
    * \brief Unsubscribe order update.
    * \param[in] account account id
    * \param[in] userId user account id
    * \exception JStrategyRuntimeException
    * \return void
    */
    public void unsubOrderUpdate(String account, String userId) throws JStrategyRuntimeException {
        strategy.unsubscribeAcctUpdate(account, userId);
    }

    //=========== trade updates ================

    /*!
    * \brief Register the trigger function for trade data.
    * \param[in] handler  trigger function which is called when trade sync.
    * \param[in] context context variable, the trigger function will be called by using it.
    * \exception JStrategyRuntimeException
    * \return void
    */
    public void registerTradeCB(SubscriberHandler handler, Object context) throws JStrategyRuntimeException {
        strategy.subscribeTradeData(handler, context);
    }

    /*!
    * \brief Unregister the trigger function for trade data.
    * \return void
    */
    public void unregisterTradeCB() {
        strategy.unsubscribeTradeData();
    }

    /*!
    * \brief Subscribe trade data. After subscribing, we can receive trade data sync realtime via callback function.
    * \param[in] account account id
    * \param[in] userId user account id
    * \exception JStrategyRuntimeException
    * \return void
    */
    public void subTrade(String account, String userId) throws JStrategyRuntimeException {
        strategy.subscribeTradeUpdate(account, userId);
    }

    /*!
    * \brief Unubscribe trade data.
    * \param[in] account account id
    * \param[in] userId user account id
    * \exception JStrategyRuntimeException
    * \return void
    */
    public void unsubTrade(String account, String userId) throws JStrategyRuntimeException {
        strategy.unsubscribeTradeUpdate(account, userId);
    }

    //=========== orders ================

    /*!
    * \brief submit order
    * \param[in] request , Include order list
    * \param[in] handler  handler function for response
    * \param[in] context context variable, the trigger function will be called by using it.
    * \exception JStrategyRuntimeException
    * \return void
    */
    public void submitOrder(OrderRequest request, ResponseHandler handler, Object context) throws JStrategyRuntimeException {
        // The outcome is not returned. It is delivered to handler together with context, so the
        // caller must keep any state it needs in context.
        strategy.placeOrder(request, handler, context);
    }

    /*!
    * \brief cancel that submitted
    * \param[in] account account id
    * \param[in] orderId order id which is submitted
    * \param[in] userId user id
    * \param[in] handler  handler function for response
    * \param[in] context context variable, the trigger function will be called by using it.
    * \exception JStrategyRuntimeException
    * \return void
    */
    public void cancelOrder(String account, String orderId, String userId, ResponseHandler handler, Object context) throws JStrategyRuntimeException {
        // An order is identified by account, orderId and userId together, not by orderId alone.
        strategy.cancelOrder(account, orderId, userId, handler, context);
    }

    /*!
    * \brief submit orders list
    * \param[in] request orderRequest list
    * \param[in] handler  handler function for response
    * \param[in] context context variable, the trigger function will be called by using it.
    * \exception JStrategyRuntimeException
    * \return void
    */
    public void submitBatchOrder(OrderRequest[] request, ResponseHandler handler, Object context) throws JStrategyRuntimeException {
        // Batch form of submitOrder; one handler and context serve the whole array.
        strategy.placeOrders(request, handler, context);
    }

    /*!
    * \brief cancel orders list that submitted
    * \param[in] account account id list
    * \param[in] orderId order id list which is submitted
    * \param[in] userId user id list
    * \param[in] handler  handler function for response
    * \param[in] context context variable, the trigger function will be called by using it.
    * \exception JStrategyRuntimeException
    * \return void
    */
    public void cancelBatchOrder(String[] account, String[] orderId, String[] userId, ResponseHandler handler, Object context) throws JStrategyRuntimeException {
        // Parallel arrays: element i of account, orderId and userId together name one order to
        // cancel, so the three must line up index by index.
        strategy.cancelOrders(account, orderId, userId, handler, context);
    }

    /*!
    * \brief query order info
    * \param[in] account account id
    * \param[in] userId user account id
    * \param[in] orderId order id which is submitted
    * \exception JStrategyRuntimeException
    * \return List of OrderUpdateData.
    */
    public ArrayList<OrderUpdateData> queryOrder(String account, String userId, String orderId) throws JStrategyRuntimeException {
        return strategy.queryOrderUpdates(account, userId, orderId);
    }

    //=========== positions ================

    /*!
    * \brief query position info, all info
    * \param[in] accountId account id
    * \param[in] userId user account
    * \param[in] queryType queryType
    * \param[in] symbol symbol for query
    * \param[in] symbolType symbol type
    * \exception JStrategyRuntimeException
    * \return List of PositionData.
    */
    public ArrayList<PositionData> queryPosition(String accountId, String userId, String queryType, String symbol, String symbolType) throws JStrategyRuntimeException {
        // The two queryPosition overloads differ only in the third parameter, a String queryType
        // here and a String[] of symbols in the other. A bare null as the third argument is
        // ambiguous and needs a cast.
        return strategy.queryPositions(accountId, userId, queryType, symbol, symbolType);
    }

    /*!
    * \brief query position info, by security list
    * \param[in] accountId account id
    * \param[in] userId user account
    * \param[in] symbol symbol list for query
    * \param[in] symbolType symbol type
    * \param[in] market  market type
    * \exception JStrategyRuntimeException
    * \return List of PositionData.
    */
    public ArrayList<PositionData> queryPosition(String accountId, String userId, String[] symbol, String symbolType, String market) throws JStrategyRuntimeException {
        // Filtered by an explicit symbol list plus market, instead of by a query type.
        return strategy.queryPositionsBySymbols(accountId, userId, symbol, symbolType, market);
    }

    //=========== query: commodities ================

    /*!
    * \brief Get the obejct of CommonData.
    * \param[in] account account id
    * \param[in] type response type
    * \param[in] symbol symbol list
    * \exception JStrategyRuntimeException
    * \return List of CommonData.
    */
    public ArrayList<CommonData> queryCommodityInfo(String account, CommodityType type, String[] symbol) throws JStrategyRuntimeException {
        return strategy.queryCommonData(account, type, symbol);
    }

    //=========== positions details ================

    /*!
    * \brief Query future position details of one account.
    * \param[in] account account id
    * \param[in] userId user id
    * \exception JStrategyRuntimeException
    * \return List of PositionDetailData.
    */
    public ArrayList<PositionDetailData>
    queryFuturesPositionDetails(String account, String userId) throws JStrategyRuntimeException {
        return strategy.queryPositionDetails(account, userId);
    }

    //=========== accounts ================

    /*!
    * \brief Query accounts.
    * \param[in] account account id
    * \param[in] userId user id
    * \exception JStrategyRuntimeException
    * \return List of AccountData.
    */
    public ArrayList<AccountData> queryAccount(String account, String userId) throws JStrategyRuntimeException {
        return strategy.queryAccounts(account, userId);
    }

    //=========== credit ================
    /*!
        * \brief get credit capital account information data
        * \param[in] account account id
        * \param[in]   userId account one key
        * \return CreditFundData
        */
    public CreditFundData queryCreditFundInfo(String account, String userId) throws JStrategyRuntimeException {
        // Returns a single object, unlike the list results of the other credit queries.
        return strategy.queryCreditFund(account, userId);
    }

    /*!
        * \brief get  credit stock information data list
        * \param[in] account account id
        * \param[in]   userId account one key
        * \return  List of CreditCompactData.
        */
    public ArrayList<CreditCompactData>
    queryCreditCompactInfo(String account, String userId) throws JStrategyRuntimeException {
        return strategy.queryCreditCompacts(account, userId);
    }

    /*!
  	* \brief  credit enable stock for sale information data
    * \param[in] account account id
    * \param[in]   userId account one key
    * \return List of CreditEnableSloSecurityQtyData.
    */
    public ArrayList<CreditEnableSloSecurityQtyData> queryCreditEnableSloSecurityQty(String account, String userId) throws JStrategyRuntimeException {
        return strategy.queryCreditEnableSloQty(account, userId);
    }

    //=========== historical market data ================

    /**
     * try to get historical minute market data
     * of the specified symbol and date span to the caller strategy
     *
     * @param symbol symbol of the historical market data
     * @param startDate start date of the historical market data
     * @param endDate end date of the historical market data
     * @return historical market data of the specified symbol in the specified date
     */
    public ArrayList<HisMinMarketData> loadHisMinMD(String symbol, String startDate, String endDate) {
        // Neither date is checked here, and no checked exception is declared; dates go to the
        // strategy as given.
        return strategy.queryHisMinMarketData(symbol, startDate, endDate);
    }


    /**
     * try to get historical day market data
     * of the specified symbol and date span to the caller strategy
     *
     * @param symbol symbol of the historical market data
     * @param startDate start date of the historical market data
     * @param endDate end date of the historical market data
     * @return historical market data of the specified symbol in the specified date
     */
    public ArrayList<HisDayMarketData> loadHisDayMD(String symbol, String startDate, String endDate) {
        return strategy.queryHisDayMarketData(symbol, startDate, endDate);
    }


    //=========== query intraday market data ================

    /**
     * try to get today minute market data of the specified symbol
     * to the caller strategy
     *
     * @param symbol the symbol of today minute market data
     * @return all today minute market data of the specified symbol
     */
    public ArrayList<TodayMin1Bar> getTodayMin1Bar(String symbol) throws JStrategyRuntimeException {
        return strategy.queryTodayMin1Bars(symbol);
    }


    /**
     * get instant market data of specified symbol
     *
     * @param symbol symbol of market.
     * @return instant market data of the specified symbol
     */
    public TodayLastMin1Bar getTodayLastMin1Bar(String symbol) throws JStrategyRuntimeException {
        // Single-symbol form returning one bar. The String[] overload below returns a list; a bare
        // null argument is ambiguous between the two.
        return strategy.queryTodayLastMin1Bar(symbol);
    }

    /**
     * try to get last market data of the specified symbol list
     *
     * @param symbols symbol list of market
     * @return last market data of the specified symbol
     */
    public ArrayList<TodayLastMin1Bar> getTodayLastMin1Bar(String[] symbols) throws JStrategyRuntimeException {
        return strategy.queryTodayLastMin1Bars(symbols);
    }


    //=========== query financial reports to the caller strategy ================

    /**
     *
     * @param fields 字段列表
     * @param symbols 证券列表
     * @param startDate 起始日期
     * @param endDate 结束日期
     * @param statementTypeList 报表类型列表
     */
    public ArrayList<CommonData> getFinReportData(Column[] fields, String[] symbols, String startDate, String endDate, StatementType[] statementTypeList ) throws JStrategyRuntimeException {
        // The checks run in this order, so with several bad arguments only the first failure is
        // reported. Null and zero-length are rejected alike. endDate is not checked and is
        // forwarded as given.
        if (fields == null || fields.length == 0) {
            throw new JStrategyRuntimeException("columns is null or empty");
        }
        if (symbols == null || symbols.length == 0) {
            throw new JStrategyRuntimeException("stockList is null or empty");
        }
        if (startDate == null || startDate.length() == 0) {
            throw new JStrategyRuntimeException("startDate is null or empty");
        }
        if (statementTypeList == null || statementTypeList.length == 0) {
            throw new JStrategyRuntimeException("statementTypeList is null or empty");
        }
        // Financial data goes through the strategy's requestSender, not through the strategy's own
        // query methods used elsewhere in this class.
        return strategy.requestSender.getFinancialReports(fields, symbols, startDate, endDate, statementTypeList);
    }


    //=========== query index data ================

    /**
     *
     * @param indexCode 指数代码
     */
    public CommonData getIndexInfo(String indexCode) throws JStrategyRuntimeException{
        // Only null and length 0 are rejected; a blank code such as " " has length 1 and passes.
        if (indexCode == null || indexCode.length() == 0) {
            throw new JStrategyRuntimeException("indexCode is null or empty");
        }
        return strategy.requestSender.getIndexDescription(indexCode);
    }

    /**
     *
     * @param indexCode 指数代码
     * @param date 日期
     */
    public ArrayList<String> getIndexStocks(String indexCode, String date) throws JStrategyRuntimeException{
        if (indexCode == null || indexCode.length() == 0) {
            throw new JStrategyRuntimeException("indexCode is null or empty");
        }
        // date is forwarded unchecked; only indexCode is validated.
        return strategy.requestSender.getIndexConstituents(indexCode, date);
    }

    /**
     *
     * @param indexCode 行业代码
     * @param date 日期
     */
    public ArrayList<String> getIndustryStocks(String indexCode, String date) throws JStrategyRuntimeException{
        if (indexCode == null || indexCode.length() == 0) {
            // The message says industryCode although the parameter is named indexCode; both refer
            // to the same argument.
            throw new JStrategyRuntimeException("industryCode is null or empty");
        }
        return strategy.requestSender.getIndustryMembers(indexCode, date);
    }

    /**
     *
     * @param indexCode 概念代码
     * @param date 日期
     */
    public ArrayList<String> getConceptStocks(String indexCode, String date) throws JStrategyRuntimeException{
        if (indexCode == null || indexCode.length() == 0) {
            // The message says conceptCode for the same indexCode parameter.
            throw new JStrategyRuntimeException("conceptCode is null or empty");
        }
        return strategy.requestSender.getConceptStocks(indexCode, date);
    }

    /**
     *
     * @param beginDate 起始日
     * @param endDate 截止日
     * @param securityType 证券类型
     * @param exchangeType 交易市场
     * @return 交易日列表
     */
    public ArrayList<Integer> getTradeDays(String beginDate, String endDate,
                                           SecurityType securityType, ExchangeType exchangeType) {
        // This method has no throws clause yet throws JStrategyRuntimeException, which only
        // compiles because that exception is unchecked. The throws clauses elsewhere in this class
        // do not force callers to catch it.
        if (beginDate == null || beginDate.length() == 0) {
            throw new JStrategyRuntimeException("beginDate is null or empty");
        }
        // Both type checks come before the whitelist below, so a null securityType is reported as
        // null and never reaches equals.
        if (securityType == null) {
            throw new JStrategyRuntimeException("securityType is null");
        }
        if (exchangeType == null) {
            throw new JStrategyRuntimeException("exchangeType is null");
        }
        // Only ASHARE, CFUTURE and COPTION pass. Any other security type is rejected before the
        // query, with a message listing the allowed set; exchangeType is not restricted.
        if (!securityType.equals(SecurityType.ASHARE) && !securityType.equals(SecurityType.CFUTURE)
                && !securityType.equals(SecurityType.COPTION)) {
            String message = String.format("only supported security is : [%s, %s, %s], while param is : %s",
                    SecurityType.ASHARE.toString(), SecurityType.CFUTURE.toString(),
                    SecurityType.COPTION.toString(), securityType.toString());
            throw new JStrategyRuntimeException(message);
        }
        // endDate is not checked and is forwarded as given.
        return strategy.requestSender.getTradeDays(beginDate, endDate, securityType, exchangeType);
    }


    //=========== start algo trading ================

    /**
     * start algo strategy
     *
     * @throws RuntimeException trade failed
     */
    public void startAlgoStrategyTrade(String accountId, String userId, String assetId, int qty,
                                       TradeSide side, String algoId, String algoJson) throws JStrategyRuntimeException {

        // The three start*StrategyTrade methods share one signature and differ only in which
        // strategy submit call they reach. qty is forwarded unchecked, so zero or negative values
        // are not rejected here.
        strategy.submitTrade(accountId, userId, assetId, qty, side, algoId, algoJson);
    }

    /**
     * start sp strategy
     *
     * @throws RuntimeException trade failed
     */
    public void startSpStrategyTrade(String accountId, String userId, String assetId, int qty,
                                     TradeSide side, String algoId, String algoJson) throws JStrategyRuntimeException {
        strategy.submitMarginTrade(accountId, userId, assetId, qty, side, algoId, algoJson);
    }

    /**
     * start single order strategy
     *
     * @throws RuntimeException trade failed
     */
    public void startSingleorderStrategyTrade(String accountId, String userId, String assetId, int qty,
                                              TradeSide side, String algoId, String algoJson) throws JStrategyRuntimeException {
        strategy.submitCreditTrade(accountId, userId, assetId, qty, side, algoId, algoJson);
    }


    //=========== start strategy trading ================

    /**
     * start strategy
     *
     * @throws RuntimeException trade failed
     */
    public void startStrategyTrade(StratetyTradeType stratetyTradeType, String accountId, String userId, String assetId, int qty,
                                   TradeSide side, String algoId, String algoJson) throws JStrategyRuntimeException {

        // Takes the same parameters as the start* methods above, plus stratetyTradeType, which is
        // forwarded along with them.
        strategy.submitStrategyTrade(stratetyTradeType, accountId, userId, assetId, qty, side, algoId, algoJson);
    }


    //=========== stop strategy trading ================

    /**
     * stop strategy
     *
     * @throws RuntimeException trade failed
     */
    public void stopStrategyTrade(String sid) throws JStrategyRuntimeException {

        // sid is forwarded unchecked; null or empty values are not rejected here.
        strategy.stopStrategyTrade(sid);
    }


    //=========== strategy risk ================

    /*!
    * \brief Register the trigger function for strategy execution status.
    * \param[in] handler  trigger function which is called when strategy execution status sync.
    * \param[in] context context variable, the trigger function will be called by using it.
    * \exception JStrategyRuntimeException
    * \return void
    */
    public void registerStrategyExecStatCB(SubscriberHandler handler, Object context) throws JStrategyRuntimeException {
        // Registers where strategy execution status arrives; which accounts report is chosen
        // separately through subStrategyExecStat.
        strategy.subscribeStrategyExecStat(handler, context);
    }

    /*!
    * \brief Unregister the trigger function for strategy execution status.
    * \exception JStrategyRuntimeException
    * \return void
    */
    public void unregisterStrategyExecStatCB() throws JStrategyRuntimeException {
        // Unlike the other unregister methods here, this one declares JStrategyRuntimeException.
        strategy.unsubscribeStrategyExecStat();
    }

    /*!
   * \brief Subscribe strategy execution status sync.
   * \param[in] account account id
   * \param[in] userId user id
   * \exception JStrategyRuntimeException
   * \return void
   */
    public void subStrategyExecStat(String account, String userId ) throws JStrategyRuntimeException {
        // The subscription is named by the account and userId pair; unsubStrategyExecStat takes
        // the same pair.
        strategy.subscribeStrategyStat(account, userId);
    }

    /*!
    * \brief Cancel subscribing strategy execution status sync.
    * \param[in] account account id
    * \param[in] userId user id
    * \exception JStrategyRuntimeException
    * \return void
    */
    public void unsubStrategyExecStat(String account, String userId) throws JStrategyRuntimeException {
        strategy.unsubscribeStrategyStat(account, userId);
    }

    //=========== strategy trade history ================
    /*!
    * \brief query history trade position
    * \param[in] account account id
    * \param[in] userId user account id
    * \param[in] startIndex start position
    * \param[in] maxOrderNum max count of order
    * \return List of TradeData object.
    * \exception JStrategyRuntimeException
    */
    public ArrayList<TradeData> queryTrade(String account, String userId, int startIndex,
                                           int maxOrderNum) throws JStrategyRuntimeException {
        // startIndex and maxOrderNum are forwarded as given; negative or zero values are not
        // rejected here.
        return strategy.queryTrades(account, userId, startIndex, maxOrderNum);
    }

}
/*! @} */
