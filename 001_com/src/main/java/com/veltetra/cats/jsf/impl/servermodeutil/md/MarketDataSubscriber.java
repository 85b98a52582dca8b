/*
 * Subscribes and unsubscribes market data on a shared bus connection in two ways. Per security
 * type and exchange, it builds a topic securityCode.exchangeCode from MarketDataCodes and passes
 * it to subLocal or handleLocal. For all real-time topics at once, it registers one shared decoder
 * and handler.
 */
package com.veltetra.cats.jsf.impl.servermodeutil.md;

import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.query.ExchangeType;
import com.veltetra.cats.jsf.api.common.objectdefine.query.SecurityType;
import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.zmq.sub.SubscriberEntry;

/**
 * 行情数据订阅器
 */
public final class MarketDataSubscriber {
	private AbstractZmqService connection;
	
	/**
	 * 构造方法
	 * @param connection 消息总线连接
	 */
	public MarketDataSubscriber(AbstractZmqService connection) {
		this.connection = connection;
	}
	
	/**
	 * 订阅行情
	 * @param secType 证券品种
	 * @param exchange 交易所
	 */
	public final void subscribe(SecurityType secType, ExchangeType exchange) {
		String securityCode = MarketDataCodes.lookupSecurityType(secType);
		String exchangeCode = MarketDataCodes.lookupExchange(exchange);
		
		// E.g. ASHARE with SH gives "MDS.HHS.SH" if SH.toString() is "SH".
		connection.subLocal(securityCode + "." + exchangeCode);
	}
	
	/**
	 * 退订行情
	 * @param secType 证券品种
	 * @param exchange 交易所
	 */
	public final void unsubscribe(SecurityType secType, ExchangeType exchange) {
		String securityCode = MarketDataCodes.lookupSecurityType(secType);
		String exchangeCode = MarketDataCodes.lookupExchange(exchange);
		
		connection.handleLocal(securityCode + "." + exchangeCode);
	}
	
	/**
	 * 订阅所有行情服务
	 * @param handler 订阅数据处理器
	 * @param extra 附带参数
	 */
	public final void subscribeAll(SubscriberHandler handler, Object extra) {
		RealMarketDataDecoder parser = new RealMarketDataDecoder();
		// One entry, and so one decoder instance, is shared by all topics, and extra is passed
		// unchanged with each subscription.
		SubscriberEntry entry = new SubscriberEntry(parser, handler);
		
		// 订阅所有主题的行情
		for (String topic: MarketDataCodes.topics) {
			connection.subscribe(topic, entry, extra);
		}
	}
	
	/**
	 * 退订所有行情
	 */
	public final void unsubscribeAll() {
		// Removes only the topics in MarketDataCodes.topics, so topics added through subscribe
		// stay subscribed.
		for (String topic: MarketDataCodes.topics) {
			connection.unsubscribe(topic);
		}
	}
}
