package com.veltetra.cats.jsf.api.tdsdataapi;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.AlgoInstanceUpdate;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.Trade;

import java.util.ArrayList;

import org.slf4j.Logger;

/**
 * TDS: Trade Data Service
 */
public interface TdsDataAPI {
	/**
	 * Initializes the object with the given parameters.
	 *
	 * @param param Init-parameters of the service connection.
	 * @throws JStrategyRuntimeException if initialization fails.
	 */
	void init(TdsDataAPIParam param) throws JStrategyRuntimeException;

	/**
	 * Releases the resources acquired by {@link #init}.
	 */
	void fini();

	/**
	 * @return logger instance of this service.
	 */
	Logger getLogger();

	/**
	 * Register callback to handle "OrderUpdate" messages.
	 *
	 * @param handler callback to process the pushed messages.
	 * @param cookie  Object handed back to the callback.
	 * @throws JStrategyRuntimeException if registering fails.
	 * @see    OrderUpdateData
	 */
	void registerOrderUpdateCB(final SubscriberHandler handler, final Object cookie) throws JStrategyRuntimeException;

	/**
	 * Subscribe order updates of the given account via real-time message push through tds. When we use this, we
	 * should register handler to receive response.
	 *
	 * @throws JStrategyRuntimeException if fails to subscribe the order update message.
	 * @see    OrderUpdateData
	 */
	void subOrderUpdate(String acctType, String acct) throws JStrategyRuntimeException;

	/**
	 * Query order information of the given account from tds.
	 *
	 * @return ArrayList<OrderUpdateData> order information of the account.
	 * @throws JStrategyRuntimeException if fails to query information.
	 * @see OrderUpdateData
	 */
	ArrayList<OrderUpdateData> queryOrderByAcct(String acctType, String acct, final int start, final int length,
												final int timeout) throws JStrategyRuntimeException;

	/**
	 * Register callback to handle "AlgoInstanceUpdate" messages.
	 *
	 * @param handler callback to process the pushed messages.
	 * @param cookie  Object handed back to the callback.
	 * @throws JStrategyRuntimeException if registering fails.
	 * @see    AlgoInstanceUpdate
	 */
	void registerAlgoInstanceUpdateCB(final SubscriberHandler handler, final Object cookie) throws JStrategyRuntimeException;

	/**
	 * Subscribe algo instance updates of the given account via real-time message push through tds. When we use this, we
	 * should register handler to receive response.
	 *
	 * @throws JStrategyRuntimeException if fails to subscribe the algo instance update message.
	 * @see    AlgoInstanceUpdate
	 */
	void subAlgoInstanceUpdate(final String catsAcct) throws JStrategyRuntimeException;

	/**
	 * Query algo instance information of the given account from tds.
	 *
	 * @return ArrayList<AlgoInstanceUpdate> algo instance information of the account.
	 * @throws JStrategyRuntimeException if fails to query information.
	 * @see AlgoInstanceUpdate
	 */
	ArrayList<AlgoInstanceUpdate> queryAlgoInstanceByCatsAcct(final String catsAcct, final int start, final int length,
															  final int timeout) throws JStrategyRuntimeException;

	/**
	 * Register callback to handle "TradeUpdate" messages.
	 *
	 * @param handler callback to process the pushed messages.
	 * @param cookie  Object handed back to the callback.
	 * @throws JStrategyRuntimeException if registering fails.
	 * @see    Trade
	 */
	void registerTradeCB(final SubscriberHandler handler, final Object cookie) throws JStrategyRuntimeException;

	/**
	 * Subscribe trade messages of the given account via real-time message push through tds. When we use this, we
	 * should register handler to receive response.
	 *
	 * @throws JStrategyRuntimeException if fails to subscribe the trade update message.
	 * @see    Trade
	 */
	void subTrade(final String acctType, final String acct) throws JStrategyRuntimeException;

	/**
	 * Query trade information of the given account from tds.
	 *
	 * @return ArrayList<Trade> - trade information of the account.
	 * @throws JStrategyRuntimeException if fails to query information.
	 * @see Trade
	 */
	ArrayList<Trade> queryTradeByAcct(final String acctType, final String acct, final int start, final int length,
									  final int timeout) throws JStrategyRuntimeException;
}
