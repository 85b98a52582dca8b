/*
 * Turns each message received on a subscribed topic into an order update object, decoding only the
 * message bytes and ignoring the topic.
 */
package com.veltetra.cats.jsf.impl.servermode.objectparser;

import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SubscriberedObject;
import com.veltetra.cats.jsf.impl.util.zmq.sub.ObjectParser;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

public final class SubscriberedObjectParser implements ObjectParser {

	@Override
	public final SubscriberedObject parse(String topic, byte[] message) {
		return JStrategyUtils.parseOrderUpdate(message);
	}

}
