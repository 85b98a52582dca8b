/*
 * Gives strategy code access to order, trade and algorithm-instance data over one ServerModeBus,
 * which carries both a request/reply channel and a subscription channel. The caller must run
 * create and then init before any other method, because init builds the logger and the bus and
 * starts them; fini stops the bus. Each data kind follows the same pattern. A register method
 * binds a decoder and the caller's handler to a topic, and a sub method subscribes a narrower
 * local subject under that topic. A query method sends a FlatBuffers request, waits for the reply
 * and decodes every record with the same static converter the matching decoder uses.
 */
package com.veltetra.cats.jsf.impl.tdsdata;

import com.google.flatbuffers.FlatBufferBuilder;
import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.AlgoInstanceUpdate;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.Trade;
import com.veltetra.cats.jsf.api.tdsdataapi.TdsDataAPI;
import com.veltetra.cats.jsf.api.tdsdataapi.TdsDataAPIParam;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BackTestStartFb;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.tds.TdsOrderList;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.tds.TdsRecordList;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.tds.TdsTradeList;
import com.veltetra.cats.jsf.impl.servermodeutil.ServerModeBus;
import com.veltetra.cats.jsf.impl.strategy.StrategyArguments;
import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.response.ResponseFrame;
import com.veltetra.cats.jsf.impl.util.zmq.sub.ObjectParser;
import com.veltetra.cats.jsf.impl.util.zmq.sub.SubscriberEntry;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TdsDataAPI的实现类
 */
public final class TdsDataApiImpl implements TdsDataAPI {
	/**
	 * Both logger and client stay null until init has run, so every other method depends on init
	 * having been called first.
	 */
	private Logger logger;
	private AbstractZmqService client;
	/**
	 * Holds the connection settings copied from the init parameter; init reads them once to build
	 * the bus.
	 */
	private StrategyArguments config = new StrategyArguments();

	/**
	 * Label appended to the success log line at the end of init.
	 */
	private static String version="2024-4-1 1.0 TdsDataAPI";
	/**
	 * 创建TdsDataApiImpl对象实例
	 * 
	 * @return TdsDataApiImpl对象实例
	 */
	public static TdsDataApiImpl create() {
		return new TdsDataApiImpl();
	}

	/**
	 * 禁止外部创建对象
	 */
	private TdsDataApiImpl() {
		// Sets the shared root account name; init later uses it as the logger name, so create must
		// come before init.
		DbAccounts.rootAccount="CATS";

	}

	@Override
	public void init(TdsDataAPIParam tdsDataAPIParam)
			throws JStrategyRuntimeException {
		// 初始化logger
		logger = LoggerFactory.getLogger(DbAccounts.rootAccount);
		if (tdsDataAPIParam == null) {
			throw new JStrategyRuntimeException("tdsDataAPIParam is null");
		}

		// Check not empty
		JStrategyUtils.checkNotEmpty(tdsDataAPIParam.ip, "ip");

		config.address = tdsDataAPIParam.ip;

		// reqPort
		config.reqPort = tdsDataAPIParam.reqPort;
		config.reqThreadCount = tdsDataAPIParam.reqThreadCount;
		config.needDetailedLogs = tdsDataAPIParam.needDetailedLogs;

		// Each thread count must lie between 1 and 10. For example, 0 or 11 is rejected with an
		// exception before any bus is built, although the value has already been copied into
		// config by then.
		if(tdsDataAPIParam.reqThreadCount<=0){
			throw new JStrategyRuntimeException(String.format("reqThreadCount:%d is less than 1", tdsDataAPIParam.reqThreadCount));
		}
		if(tdsDataAPIParam.reqThreadCount>10){
			throw new JStrategyRuntimeException(String.format("reqThreadCount:%d is greater than 10", tdsDataAPIParam.reqThreadCount));
		}

		// subPort
		config.subPort = tdsDataAPIParam.subPort;
		config.subThreadCount = tdsDataAPIParam.subThreadCount;

		// Same 1 to 10 bound as the request thread count.
		if(tdsDataAPIParam.subThreadCount<=0){
			throw new JStrategyRuntimeException(String.format("subThreadCount:%d is less than 1", tdsDataAPIParam.subThreadCount));
		}
		if(tdsDataAPIParam.subThreadCount>10){
			throw new JStrategyRuntimeException(String.format("subThreadCount:%d is greater than 10", tdsDataAPIParam.subThreadCount));
		}

		logger.info("begin to init TdsDataAPIImpl");

		// The subscription address, port and thread count come before the request ones in this
		// argument order.
		client = new ServerModeBus(config.address, config.subPort,config.subThreadCount,
				config.reqPort, config.reqThreadCount, config.needDetailedLogs);

		// A start failure is logged and rethrown with only the cause's message. client is already
		// assigned at that point, so a later fini still calls stopAll on it.
		try {
			client.startAll();
		} catch (Exception e) {
			logger.error("failed to start, errMsg: " + e.getMessage());
			throw new JStrategyRuntimeException(e.getMessage());
		}

		logger.info("succeed to init TdsDataAPIImpl, version:"+version);
	}

	@Override
	public void fini() {
		logger.info("begin to fini TdsDataAPIImpl");

		// client is null only when init stopped before building the bus; in that case fini just
		// writes its two log lines.
		if (client != null) {
			client.stopAll();
		}

		logger.info("succeed to fini TdsDataAPIImpl");
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public void registerOrderUpdateCB(SubscriberHandler subscriberHandler,
			Object callbackHandler) throws JStrategyRuntimeException {
		if (subscriberHandler == null) {
			throw new JStrategyRuntimeException("handler is null");
		}
		// The decoder turns each message on the TDS_Order topic into OrderUpdateData before the
		// handler sees it; callbackHandler goes to the bus unchanged.
		ObjectParser decoder = new OrderUpdateDecoder();
		SubscriberEntry subscriberEntry = new SubscriberEntry(decoder,
				subscriberHandler);

		// Later sub calls add local subjects that begin with this same topic name followed by a
		// dot.
		client.subscribe("TDS_Order", subscriberEntry, callbackHandler);
	}

	@Override
	public void subOrderUpdate(String acctType, String acct)
			throws JStrategyRuntimeException {
		// Only acctType is checked. acct goes into the subject as it is, so a null acct becomes
		// the text null.
		JStrategyUtils.checkNotEmpty(acctType, "acctType");

		logger.info(String.format(
				"begin to sub OrderUpdate stat for: acctType:%s , acct:%s ",
				acctType, acct));

		// For example, acctType S and acct 1001 give the subject TDS_Order.S|1001.
		String localSubject = "TDS_Order." + acctType + "|" + acct;
		client.subLocal(localSubject);

		logger.info("succeed to subscribe local subject:" + localSubject);
	}

	@Override
	public ArrayList<OrderUpdateData> queryOrderByAcct(String acctType,
			String acct, int reqStartTime, int reqAccumulated,
			int timeoutSeconds) throws JStrategyRuntimeException {
		logger.info("begin to queryOrderByAcct for " + acctType + " [" + acct
				+ "]");

		JStrategyUtils.checkNotEmpty(acctType, "acctType");
		JStrategyUtils.checkNotEmpty(acct, "acct");

		// The builder starts at size zero and grows as the request is written. The request holds
		// acctType, acct and an empty third string, then reqStartTime and reqAccumulated in that
		// order.
		FlatBufferBuilder builder = new FlatBufferBuilder(0);
		int param = BackTestStartFb.create(builder,
				builder.createString(acctType), builder.createString(acct), builder.createString(""),
				reqStartTime, reqAccumulated);

		builder.finish(param);

		// 发送报文
		ResponseFrame result = client.sendAndReceive("TDS_fetchOrder",
				builder.sizedByteArray(), timeoutSeconds * 1000);
		// A null frame is treated as a timeout. The wait is passed in milliseconds, so 5 seconds
		// becomes 5000.
		if (result == null) {
			String errMsg = String.format(
					"timeout to get order by acct in %d seconds",
					timeoutSeconds);
			logger.error(errMsg);
			throw new JStrategyRuntimeException(errMsg);
		}

		// Only a non-empty body is decoded; an absent or zero-length body goes to the error branch
		// instead of producing an empty list.
		if (result.getBody() != null && result.getBody().length > 0) {
			ArrayList<OrderUpdateData> orderUpdateList = new ArrayList<OrderUpdateData>();
			try {
				// The reply is read as a TdsOrderList, and each entry is converted exactly like a
				// subscribed order update.
				TdsOrderList orderUpdateData = TdsOrderList
						.getRootAsTdsOrderList(ByteBuffer.wrap(result.getBody()));
				for (int i = 0; i < orderUpdateData.ordersLength(); i++) {
					orderUpdateList.add(OrderUpdateDecoder
							.toOrderUpdateData(orderUpdateData.orders(i)));
				}

				logger.info("succeed to queryOrderByAcct for " + acctType
						+ " [" + acct + "] and count : " + orderUpdateList.size());
				return orderUpdateList;
			} catch (Exception e) {
				// Any decoding error is replaced by a fixed message that does not carry the
				// cause's text.
				throw new JStrategyRuntimeException("failed to get runtime");
			}
		} else {
			String errMsg = String.format("failed to get order by acct");
			logger.error(errMsg);
			throw new JStrategyRuntimeException(errMsg);
		}
	}

	@Override
	public void registerAlgoInstanceUpdateCB(
			SubscriberHandler subscriberHandler, Object callbackHandler)
			throws JStrategyRuntimeException {
		if (subscriberHandler == null) {
			throw new JStrategyRuntimeException("handler is null");
		}
		// Same pattern as the order registration, here on the TDS_AI topic with
		// AlgoInstanceUpdateDecoder.
		ObjectParser decoder = new AlgoInstanceUpdateDecoder();
		SubscriberEntry subscriberEntry = new SubscriberEntry(decoder,
				subscriberHandler);

		client.subscribe("TDS_AI", subscriberEntry,
				callbackHandler);
	}

	@Override
	public void subAlgoInstanceUpdate(String catsAcct)
			throws JStrategyRuntimeException {
		JStrategyUtils.checkNotEmpty(catsAcct, "catsAcct");

		logger.info(String.format(
				"begin to sub AlgoInstanceUpdate stat for: catsAcct:%s",
				catsAcct));

		// The subject is the topic, a dot and the account; for example, catsAcct A1 gives
		// TDS_AI.A1.
		String localSubject = "TDS_AI." + catsAcct;
		client.subLocal(localSubject);

		logger.info("succeed to subscribe local subject:" + localSubject);
	}

	@Override
	public ArrayList<AlgoInstanceUpdate> queryAlgoInstanceByCatsAcct(
			String catsAcct, int reqStartTime, int reqAccumulated,
			int timeoutSeconds) throws JStrategyRuntimeException {
		logger.info("begin to queryAlgoInstanceByCatsAcct for " + catsAcct);

		JStrategyUtils.checkNotEmpty(catsAcct, "catsAcct");

		FlatBufferBuilder builder = new FlatBufferBuilder(0);
		// Here catsAcct fills the first string slot and the other two are empty, unlike the
		// account queries, which put acctType and acct first.
		int param = BackTestStartFb.create(builder,
				builder.createString(catsAcct), builder.createString(""),
				builder.createString(""), reqStartTime, reqAccumulated);
		builder.finish(param);

		// 发送报文
		ResponseFrame result = client.sendAndReceive(
				"TDS_fetchAlgoInstance", builder.sizedByteArray(),
				timeoutSeconds * 1000);
		// A null frame again means no reply within timeoutSeconds converted to milliseconds.
		if (result == null) {
			String errMsg = String
					.format("timeout to get AlgoInstanceUpdate by catsAcct in %d seconds",
							timeoutSeconds);
			logger.error(errMsg);
			throw new JStrategyRuntimeException(errMsg);
		}

		if (result.getBody() != null && result.getBody().length > 0) {
			ArrayList<AlgoInstanceUpdate> algoInstanceUpdateList = new ArrayList<AlgoInstanceUpdate>();
			try {
				// Each record in the TdsRecordList is a TdsAlgoInstance, converted just like a
				// subscribed update.
				TdsRecordList tsdRecordList = TdsRecordList
						.getRootAsTdsRecordList(ByteBuffer.wrap(result.getBody()));
				for (int i = 0; i < tsdRecordList.recordsLength(); i++) {
					algoInstanceUpdateList
					.add(AlgoInstanceUpdateDecoder
							.toAlgoInstanceUpdate(tsdRecordList
									.records(i)));
				}

				logger.info("succeed to queryAlgoInstanceByCatsAcct for "
						+ catsAcct + " and count : "
						+ algoInstanceUpdateList.size());
				return algoInstanceUpdateList;
			} catch (Exception e) {
				throw new JStrategyRuntimeException("failed to get runtime");
			}
		} else {
			String errMsg = String
					.format("failed to get AlgoInstanceUpdate by catsAcct");
			logger.error(errMsg);
			throw new JStrategyRuntimeException(errMsg);
		}
	}

	@Override
	public void registerTradeCB(SubscriberHandler subscriberHandler,
			Object callbackHandler) throws JStrategyRuntimeException {
		if (subscriberHandler == null) {
			throw new JStrategyRuntimeException("handler is null");
		}
		// Same pattern again, on the TDS_Trade topic with TradeDecoder.
		ObjectParser decoder = new TradeDecoder();
		SubscriberEntry subscriberEntry = new SubscriberEntry(decoder,
				subscriberHandler);

		client.subscribe("TDS_Trade", subscriberEntry, callbackHandler);
	}

	@Override
	public void subTrade(String acctType, String acct)
			throws JStrategyRuntimeException {
		JStrategyUtils.checkNotEmpty(acctType, "acctType");

		logger.info(String.format(
				"begin to sub Trade stat for: acctType:%s, acct:%s",
				acctType, acct));

		// Built like the order subject, for example TDS_Trade.S|1001; as there, a null acct is not
		// rejected.
		String localSubject = "TDS_Trade." + acctType + "|" + acct;
		client.subLocal(localSubject);

		logger.info("succeed to subscribe local subject:" + localSubject);
	}

	@Override
	public ArrayList<Trade> queryTradeByAcct(String acctType, String acct,
			int reqStartTime, int reqAccumulated, int timeoutSeconds)
					throws JStrategyRuntimeException {
		logger.info("begin to queryTradeByAcct for  " + acctType + " [" + acct
				+ "]");

		JStrategyUtils.checkNotEmpty(acctType, "acctType");
		JStrategyUtils.checkNotEmpty(acct, "acct");

		FlatBufferBuilder builder = new FlatBufferBuilder(0);
		// The request layout matches the order query, but it is sent on TDS_fetchTrade.
		int param = BackTestStartFb.create(builder,
				builder.createString(acctType),
				builder.createString(acct), builder.createString(""),
				reqStartTime, reqAccumulated);
		builder.finish(param);

		// 发送报文
		ResponseFrame result = client.sendAndReceive("TDS_fetchTrade",
				builder.sizedByteArray(), timeoutSeconds * 1000);
		if (result == null) {
			String errMsg = String
					.format("timeout to get Trade by Acct in %d seconds",
							timeoutSeconds);
			logger.error(errMsg);
			throw new JStrategyRuntimeException(errMsg);
		}

		if (result.getBody() != null && result.getBody().length > 0) {
			ArrayList<Trade> tradelist = new ArrayList<Trade>();
			try {
				// Each entry of the TdsTradeList goes through the same converter TradeDecoder uses
				// for subscribed trades.
				TdsTradeList tradeData = TdsTradeList.getRootAsTdsTradeList(ByteBuffer
						.wrap(result.getBody()));
				for (int i = 0; i < tradeData.tradesLength(); i++) {
					tradelist.add(TradeDecoder.toTrade(tradeData
							.trades(i)));
				}

				logger.info("succeed to queryTradeByAcct for " + acctType
						+ " [" + acct + "] and count : " + tradelist.size());
				return tradelist;
			} catch (Exception e) {
				throw new JStrategyRuntimeException("failed to get runtime");
			}
		} else {
			String errMsg = String.format("failed to get Trade by Acct");
			logger.error(errMsg);
			throw new JStrategyRuntimeException(errMsg);
		}
	}
}
