/*
 * Client-mode ZeroMQ service that keeps a local SUB socket's topic filter in step with
 * subscription requests sent to the server. onPublish adds the topic filter, then sends a
 * synchronous request and removes the filter again if the request throws, times out or is refused;
 * onRequest removes the filter and then sends the unsubscribe request without reading a reply.
 * handleLocal and subLocal change only the local filter.
 */
package com.veltetra.cats.jsf.impl.clientmode;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.RunMode;
import com.veltetra.cats.jsf.impl.util.response.ResponseFrame;
import com.veltetra.cats.jsf.impl.util.zmq.req.HandlerBinding;

import org.zeromq.ZMQ;

public final class LocalSubscriber extends AbstractZmqService {
	public LocalSubscriber(final String address, final int subPort, final int subThreadCount,
						   final int reqPort, final int reqThreadCount) {
		super("local",address, subPort, subThreadCount, reqPort, reqThreadCount, RunMode.CLIENT, false);
	}

	@Override
	public final void onPublish(final String service, final String topic, final byte[] req) {
		// The filter is added before the request so the SUB socket does not drop messages the
		// server publishes as soon as it accepts; the short sleep lets the new filter take effect
		// first.
		subscriber.subscribe(topic);

		// Sleep 10 milliseconds before sending the request.
		ZMQ.msleep(10);

		logger.info("begin to send request to subscribe:" + topic);
		ResponseFrame rsp = null;
		try {
			// 25000 ms, the 25 seconds named in the timeout message; a null result means no reply
			// arrived in that time.
			rsp = requester.sendSync(service, req, 25000);
		} catch (Exception e) {
			// Undoes the local subscription when the request cannot be sent, as below when it
			// gets no reply or a refusal.
			subscriber.unsubscribe(topic);
			String errMsg = "failed to send request for subscriber for :" + new String(req) +
					", reason " + e.getMessage();
			logger.error(errMsg);
			throw new JStrategyRuntimeException(e.getMessage());
		}

		if (rsp == null) {
			subscriber.unsubscribe(topic);
			String errMsg = "timeout to get response after send request in 25seconds";
			logger.error(errMsg);
			throw new JStrategyRuntimeException(errMsg);
		}

		if (rsp.getRetCode() != 0) {
			subscriber.unsubscribe(topic);
			String errMsg = "failed to send sub request,reason:" + new String(rsp.getBody());
			logger.error(errMsg);
			throw new JStrategyRuntimeException(errMsg);
		}
		logger.info("succeed to send request to subscribe:"+topic);
	}

	@Override
	public final void onRequest(final String name, final String topic, final byte[] params) {
		// The local filter is removed before sending, so the topic stops being delivered even if
		// the send throws.
		subscriber.unsubscribe(topic);
		logger.info("begin to send request to unsubscribe:" + topic);
		try {
			requester.putRequest(name, params, null, null, true);
		} catch (final Exception e) {
			final String errMsg = "failed to send request to unsubscriber :" + topic +
				", reason: " + e.getMessage();
			logger.error(errMsg);
			throw new JStrategyRuntimeException(e.getMessage());
		}
	}
	@Override
	public final void handleLocal(final String topic) {
		subscriber.unsubscribe(topic);
	}
	@Override
	public final void subLocal(final String topic) {
		subscriber.subscribe(topic);
	}
	@Override
	public final void registerHandler(final String topic, final HandlerBinding binding) {
		requester.dispatch(topic, binding, null, true);
	}
}
