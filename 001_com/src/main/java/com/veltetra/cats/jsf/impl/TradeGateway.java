/*
 * Declares the operations a strategy runtime offers the API layer, with no behaviour of its own.
 * Handler registrations take a SubscriberHandler plus a context object, while topic methods choose
 * what is delivered by account type and account, by symbol, or by security and exchange type.
 * Order and cancel calls take a ResponseHandler instead of returning a result, whereas query
 * methods return their results directly. onStart is the only method with a throws clause, so it is
 * the one place callers must handle ZmqException.
 */
package com.veltetra.cats.jsf.impl;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.argument.ModifyStage;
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
import com.veltetra.cats.jsf.impl.util.zmq.ZmqException;

import java.util.ArrayList;

/**
 * Operations used by the API layer, in JStrategyAPI's order: framework lifecycle, arguments,
 * per-account topic subscriptions, orders and queries.
 */
public interface TradeGateway {
	/**
	 * Declares both JStrategyRuntimeException and ZmqException, so a caller starting the framework
	 * must be ready for either type.
	 */
	void onStart() throws JStrategyRuntimeException, ZmqException;

	void onStop();

	/**
	 * Unlike market data, order updates, trade data and strategy exec stat, system events have no
	 * unsubscribe method here.
	 */
	void subscribeSystemEvent(SubscriberHandler handler, Object context);

	/**
	 * The four add*Argument methods share one shape, a name, a ModifyStage and a default, and
	 * differ only in the default's type: int, float, String or String[].
	 */
	void addIntArgument(String name, ModifyStage modifyStage, int defaultValue);

	void addFloatArgument(String name, ModifyStage modifyStage, float defaultValue);

	void addStringArgument(String name, ModifyStage modifyStage, String defaultValue);

	void addStringArrayArgument(String name, ModifyStage modifyStage, String[] defaultValue);

	/**
	 * Takes only the handler and context; symbols and exchanges are named through the separate
	 * methods that follow.
	 */
	void subscribeMarketData(SubscriberHandler handler, Object context);

	void unsubscribeMarketData();

	void subscribeSymbol(String symbol);

	void subscribeSymbols(String[] symbols);

	void unsubscribeSymbol(String symbol);

	void unsubscribeSymbols(String[] symbols);

	void subscribeExchangeMarketData(SecurityType securityType, ExchangeType exchangeType);

	void unsubscribeExchangeMarketData(SecurityType securityType, ExchangeType exchangeType);

	void subscribeOrderUpdate(SubscriberHandler handler, Object context);

	void unsubscribeOrderUpdate();

	void subscribeAcctUpdate(String accountType, String account);

	void unsubscribeAcctUpdate(String accountType, String account);

	void subscribeTradeData(SubscriberHandler handler, Object context);

	void unsubscribeTradeData();

	void subscribeTradeUpdate(String accountType, String account);

	void unsubscribeTradeUpdate(String accountType, String account);

	/**
	 * The four order and cancel methods return void and take a ResponseHandler and context, so
	 * their outcome is not returned to the caller.
	 */
	void placeOrder(OrderRequest orderRequest, ResponseHandler handler, Object context);

	void cancelOrder(String acctType, String acct, String orderNo, ResponseHandler handler, Object context);

	void placeOrders(OrderRequest[] orderRequests, ResponseHandler handler, Object context);

	/**
	 * Cancels in bulk from three separate arrays of account types, accounts and order numbers
	 * rather than one array of records.
	 */
	void cancelOrders(String[] acctTypeList, String[] acctList, String[] orderNoList, ResponseHandler handler, Object context);

	ArrayList<OrderUpdateData> queryOrderUpdates(String acctType, String acct, String orderNo);

	/**
	 * Argument order differs between the two position queries: here security and exchange type
	 * come before the symbol, while queryPositionsBySymbols takes the symbol list before them.
	 */
	ArrayList<PositionData> queryPositions(String acctType, String acct, String securityType, String exchangeType, String symbol);

	ArrayList<PositionData> queryPositionsBySymbols(String acctType, String acct, String[] symbolList, String securityType, String exchangeType);

	ArrayList<CommonData> queryCommonData(String name, CommodityType s, String[] conditionNames);

	ArrayList<PositionDetailData> queryPositionDetails(String acctType, String acct);

	ArrayList<AccountData> queryAccounts(String acctType, String acct);

	/**
	 * queryCreditFund and queryTodayLastMin1Bar return a single object; every other query here
	 * returns an ArrayList.
	 */
	CreditFundData queryCreditFund(String acctType, String acct);

	ArrayList<CreditCompactData> queryCreditCompacts(String acctType, String acct);

	ArrayList<CreditEnableSloSecurityQtyData> queryCreditEnableSloQty(String acctType, String acct);

	ArrayList<HisMinMarketData> queryHisMinMarketData(String symbol, String beginDate, String endDate);

	ArrayList<HisDayMarketData> queryHisDayMarketData(String symbol, String beginDate, String endDate);

	ArrayList<TodayMin1Bar> queryTodayMin1Bars(String symbol);

	TodayLastMin1Bar queryTodayLastMin1Bar(String symbol);

	ArrayList<TodayLastMin1Bar> queryTodayLastMin1Bars(String[] symbolList);

	/**
	 * submitTrade, submitMarginTrade and submitCreditTrade share one signature with price type and
	 * limit price as strings; like submitStrategyTrade they take no handler and return nothing.
	 */
	void submitTrade(String acctType, String acct, String symbol, int assetCount, TradeSide tradeSide, String priceType, String limitPrice);

	void submitMarginTrade(String acctType, String acct, String symbol, int assetCount, TradeSide tradeSide, String priceType, String limitPrice);

	void submitCreditTrade(String acctType, String acct, String symbol, int assetCount, TradeSide tradeSide, String priceType, String limitPrice);

	void submitStrategyTrade(StratetyTradeType tradeType, String acctType, String acct, String symbol, int assetCount, TradeSide tradeSide, String priceType, String limitPrice);

	/**
	 * Names the strategy trade to stop by source id alone, with no account arguments.
	 */
	void stopStrategyTrade(String sourceId);

	void subscribeStrategyExecStat(SubscriberHandler handler, Object context);

	void unsubscribeStrategyExecStat();

	void subscribeStrategyStat(String accountType, String account);

	void unsubscribeStrategyStat(String accountType, String account);

	/**
	 * Pages through trades by start index and count.
	 */
	ArrayList<TradeData> queryTrades(String acctType, String acct, int beginIndex, int count);
}
