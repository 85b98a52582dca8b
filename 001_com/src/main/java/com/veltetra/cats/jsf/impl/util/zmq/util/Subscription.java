/*
 * Holds one subscription: the subscribed object, the handler for it and an opaque context object,
 * all public and stored unchanged by the constructor.
 */
package com.veltetra.cats.jsf.impl.util.zmq.util;

import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SubscriberedObject;

/**
 * 订阅信息
 */
public final class Subscription{
	public SubscriberedObject subscriber;
	public SubscriberHandler handler;
	public Object context;

	public Subscription(SubscriberedObject subscriber, SubscriberHandler handler, Object context){
		this.subscriber = subscriber;
		this.context = context;
		this.handler = handler;
	}
}
