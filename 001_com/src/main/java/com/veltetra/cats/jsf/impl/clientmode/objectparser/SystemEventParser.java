/*
 * Decodes a system event message by taking the eventType column of the first row that
 * JStrategyUtils.parseCommonData extracts under the "SystemEvent" tag. It returns the
 * SystemEventType constant whose toString equals that text, and throws JStrategyRuntimeException
 * if there are no rows, the column is missing or the value does not match any constant.
 */
package com.veltetra.cats.jsf.impl.clientmode.objectparser;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CommonData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SubscriberedObject;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SystemEventType;
import com.veltetra.cats.jsf.impl.clientmode.EventNames;
import com.veltetra.cats.jsf.impl.util.zmq.sub.ObjectParser;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.util.ArrayList;

/**
 * zmq消息订阅接收，用于接收系统事件类JSON消息
 */
public final class SystemEventParser implements ObjectParser {

	/**
	 * 反序列化系统事件数据
	 * @param topic 对应topic，用于区分订阅频道
	 * @param content JSON消息内容主体
	 */
	@Override
	public SubscriberedObject parse(String topic, byte[] content) {	    
		ArrayList<CommonData> data = JStrategyUtils.parseCommonData(content, "SystemEvent");
		if (data.size() == 0) {
			throw new JStrategyRuntimeException("there is no data of system event");
		}

		// Only the first row is read, and any further rows are ignored.
		String type = data.get(0).getData().get(EventNames.eventType);
		if (type == null) {
			throw new JStrategyRuntimeException("missing column " + EventNames.eventType + " in system event message");
		}
		
		SystemEventType eventType = null;
		// The match compares toString output exactly and is case-sensitive, so the text must equal
		// a constant's string form.
		for (SystemEventType elem : SystemEventType.values()) {
			if (elem.toString().equals(type)){
				eventType = elem;
				break;
			}
		}
		
		if (eventType == null) {
			throw new JStrategyRuntimeException("not supported system event type " + type);
		}
		
		// The enum constant itself is returned as the SubscriberedObject result.
		return eventType;
	}
}
