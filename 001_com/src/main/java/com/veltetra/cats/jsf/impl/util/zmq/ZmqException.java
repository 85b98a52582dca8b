package com.veltetra.cats.jsf.impl.util.zmq;

/**
 * ZMQ异常
 */
public final class ZmqException extends Exception {

	/**
	 * Checked error that start3 throws when socket setup or connect fails.
	 */
	public ZmqException(String message) {
		super(message);
	}
}
