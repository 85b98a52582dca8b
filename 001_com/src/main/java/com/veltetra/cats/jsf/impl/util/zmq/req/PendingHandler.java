/*
 * Package-private holder of a worker index, a persistent flag and the owning ZmqRequester. All
 * three are set by the constructor, and the two package fields are read directly within the
 * package.
 */
package com.veltetra.cats.jsf.impl.util.zmq.req;

/**
 * Links a pending id to the index of the worker that gets its reply.
 */
final class PendingHandler {

	int workerIndex;
	boolean persistent;
	private ZmqRequester owner;
	
	PendingHandler(ZmqRequester owner, int workerIndex, boolean persistent) {
		this.owner = owner;
		this.workerIndex = workerIndex;
		this.persistent = persistent;
	}
}
