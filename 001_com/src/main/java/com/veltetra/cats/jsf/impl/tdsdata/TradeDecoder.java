/*
 * Converts a FlatBuffers TdsTrade record from the server into a Trade. parse serves subscribed
 * messages by wrapping the bytes and reading the root record. TdsDataApiImpl calls the static
 * converter for each entry of a trade query reply. Errors while reading become
 * JStrategyRuntimeException with the cause's message.
 */
package com.veltetra.cats.jsf.impl.tdsdata;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SubscriberedObject;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.Trade;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.tds.TdsTrade;
import com.veltetra.cats.jsf.impl.util.zmq.sub.ObjectParser;

import java.nio.ByteBuffer;

/**
 * Trade(服务端数据格式)转Trade
 */
public final class TradeDecoder implements ObjectParser {
	/**
	 * Trade(服务端数据格式)转Trade
	 * 
	 * @param from
	 *            成交单
	 * @return Trade
	 */
	public static final Trade toTrade(TdsTrade from) {
		Trade to = new Trade();

		to.acctType = from.acctType();
		to.acct = from.acct();
		to.symbol = from.symbol();
		// Unlike the order converter, these fields are copied without casts, and tradeSide and
		// tradeType keep the record's raw values.
		to.quantity = from.quantity();
		to.price = from.price();
		to.balance = from.balance();
		to.tradeSide = from.tradeSide();
		to.tradeType = from.tradeType();

		to.orderNo = from.orderNo();
		to.tradeNo = from.tradeNo();

		to.time = from.time();
		to.extAcct = from.extAcct();

		return to;
	}

	private static final Trade parseTrade(byte[] bytes) {
		try {
			TdsTrade trade = TdsTrade.getRootAsTdsTrade(ByteBuffer.wrap(bytes));

			return toTrade(trade);
		} catch (Exception e) {
			throw new JStrategyRuntimeException("failed to parser Trade: "
					+ e.getMessage());
		}
	}

	@Override
	public SubscriberedObject parse(String topic, byte[] bytes) {
		return parseTrade(bytes);
	}
}
