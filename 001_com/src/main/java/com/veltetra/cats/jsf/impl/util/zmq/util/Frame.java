package com.veltetra.cats.jsf.impl.util.zmq.util;

/**
 * Zmq message frame.
 */
public final class Frame{
	/**
	 * Message payload.
	 */
	public byte[] payload;

	/**
	 * Message topic.
	 */
	public String topic;

	/**
	 * Message tag.
	 */
	public String tag;
	

	/**
	 * The payload array is stored by reference, so later changes to it show through.
	 */
	public Frame(byte[] payload, String topic, String tag){
		this.payload = payload;
		this.topic = topic;
		this.tag = tag;
	}
}
