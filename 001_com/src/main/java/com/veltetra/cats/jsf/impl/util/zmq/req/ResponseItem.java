/*
 * Holds one queued response, its topic, type code and body, until the dispatcher thread takes it.
 */
package com.veltetra.cats.jsf.impl.util.zmq.req;

/**
 * 应答对象，用于储存在应答队列中的对象
 * 
 */
final class ResponseItem {
	public String topic;
	public byte[] body;
	int type;

	//初始化赋值
	public ResponseItem(String topic, int type, byte[] body) {
		this.topic = topic;
		this.body = body;
		this.type = type;
	}
}
