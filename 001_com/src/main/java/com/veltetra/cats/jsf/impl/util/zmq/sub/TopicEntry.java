package com.veltetra.cats.jsf.impl.util.zmq.sub;

/**
 * 已注册topic的处理节点，保存转换及处理类和上下文。
 */
final class TopicEntry {
	/**
	 * This is set once at registration; its parser and handler may be null, and ParserWorker
	 * checks each before use.
	 */
	SubscriberEntry entry;
	Object context;
	

	/**
	 * ctor. save entry and context.
	 * 
	 * @param entry
	 *            entry.
	 * @param context
	 *            context.
	 */
	public TopicEntry(SubscriberEntry entry, Object context) {
		this.entry = entry;
		this.context = context;
	}
}
