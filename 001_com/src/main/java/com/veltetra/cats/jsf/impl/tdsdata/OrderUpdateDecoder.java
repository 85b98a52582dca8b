/*
 * Converts a FlatBuffers TdsOrder record from the server into the OrderUpdateData used by the
 * strategy API. parse handles each subscribed message: it wraps the bytes, reads the root TdsOrder
 * and passes it to the static converter. TdsDataApiImpl reuses that converter for every order in a
 * query reply. Errors while reading surface as JStrategyRuntimeException with the cause's message.
 */
package com.veltetra.cats.jsf.impl.tdsdata;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SubscriberedObject;
import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.tds.TdsOrder;
import com.veltetra.cats.jsf.impl.util.zmq.sub.ObjectParser;

import java.nio.ByteBuffer;

/**
 * 委托单(服务端数据格式)转OrderUpdateData
 */
public final class OrderUpdateDecoder implements ObjectParser {
	/**
	 * 委托单(服务端数据格式)转OrderUpdateData
	 * 
	 * @param from
	 *            委托单
	 * @return OrderUpdateData
	 */
	public static final OrderUpdateData toOrderUpdateData(TdsOrder from) {
		OrderUpdateData to = new OrderUpdateData();
		to.acctType = from.acctType();
		to.acct = from.acct();
		to.catsAcct = from.catsAcct();
		to.symbol = from.symbol();
		// This and the other quantity fields below are narrowed to int, which keeps only the low
		// 32 bits of the record value.
		to.qty = (int) from.qty();
		to.price = from.price();
		// The raw side value from the record is mapped to a TradeSide through its lookup by value.
		to.side = TradeSide.getTradeSideByValue(from.side());
		to.type = from.type();
		to.param = from.param();
		to.orderNo = from.orderNo();
		// entrustNo is filled from the same counter order number that counterOrderNo receives
		// further down.
		to.entrustNo = from.counterOrderNo();
		to.corrType = from.corrType();
		to.corrID = from.corrID();
		to.filledQty = (int) from.filledQty();
		to.avgPrice = from.avgPrice();
		to.cancelQty = (int) from.cancelQty();
		to.lastTime = from.lastTime();
		to.status = from.status();
		to.orderTime = from.orderTime();
		to.orderDate = from.orderDate();

		to.counterOrderNo = from.counterOrderNo();
		to.counterTradeNo = from.counterTradeNo();

		to.lastFilledQty = (int) from.lastFilledQty();
		to.lastAvgPrice = from.lastAvgPrice();

		to.version = from.version();

		to.payload = from.payload();
		to.originalOrderNo = from.originalOrderNo();

		to.stockAcct = from.stockAcct();

		to.text = from.text();
		// sourceid is not read from the record; it is set to an empty string on every conversion.
		to.sourceid = "";
		to.extAcct = from.extAcct();

		return to;
	}

	private static final OrderUpdateData parseOrderUpdate(byte[] bytes) {
		try {
			TdsOrder orderUpdate = TdsOrder.getRootAsTdsOrder(ByteBuffer
					.wrap(bytes));

			return toOrderUpdateData(orderUpdate);
		} catch (Exception e) {
			throw new JStrategyRuntimeException("failed to parser orderUpdate: "
					+ e.getMessage());
		}
	}

	@Override
	public SubscriberedObject parse(String topic, byte[] bytes) {
		return parseOrderUpdate(bytes);
	}
}
