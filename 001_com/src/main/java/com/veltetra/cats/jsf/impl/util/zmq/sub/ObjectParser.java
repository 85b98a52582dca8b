/*
 * Turns a message tag and raw payload into an object; ParserWorker calls it per frame.
 */
package com.veltetra.cats.jsf.impl.util.zmq.sub;

import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SubscriberedObject;

/**
 * 用户自定义消息转换接口
 * 
 */
public interface ObjectParser {
	public SubscriberedObject parse(String tag, byte[] content);
}
