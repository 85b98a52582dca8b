package com.veltetra.cats.jsf.impl.util.zmq;

/**
 * ZMQ异常
 */
public final class ZmqException extends Exception {

	/**
	 * Checked error that launch throws when socket setup or connect fails.
	 */
	public ZmqException(String message) {
		super(message);
	}
}
