/*
 * Carries one queued request from putRequest to takeAndSend: the service name, the payload bytes,
 * the callback binding and its argument, and whether client mode builds a UUID-based request id.
 */
package com.veltetra.cats.jsf.impl.util.zmq.req;

final class PendingRequest {

	String serviceName;
	byte[] payload;
	private ZmqRequester owner;
	HandlerBinding callback;
	Object callbackArg;
	private int attempts;
	boolean needsUniqueId;
	
	public PendingRequest(ZmqRequester owner, String serviceName,
			byte[] requestJsonBody, HandlerBinding callback,
			Object callbackArg, boolean needsUniqueId) {
		this.owner = owner;
		this.attempts = 0;
		this.needsUniqueId = true;
		this.serviceName = serviceName;
		this.payload = requestJsonBody;
		this.callback = callback;
		this.callbackArg = callbackArg;
		this.attempts = 0;
		this.needsUniqueId = needsUniqueId;
	}
}
