package com.veltetra.cats.jsf.impl.util.zmq.req;

/**
 * Links a pending id to the index of the worker that gets its reply.
 */
final class ResponseHandler2 {

	int workerIndex;
	boolean oneShot;
	private ZmqRequester owner;
	
	ResponseHandler2(ZmqRequester owner, int workerIndex, boolean oneShot) {
		this.owner = owner;
		this.workerIndex = workerIndex;
		this.oneShot = oneShot;
	}
}
