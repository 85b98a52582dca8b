/*
 * Parses queued frames on its own thread and routes each parsed object to one task worker. enqueue
 * accepts a Frame from the receiving thread into a bounded queue. run takes it, finds the
 * TopicEntry registered for its topic under a lock, calls the entry's ObjectParser with the
 * frame's tag and payload, and hands a Subscription carrying the user handler and context to the
 * worker picked by the object's hash code. Topics must be registered before their frames arrive,
 * or those frames are only logged.
 */
package com.veltetra.cats.jsf.impl.util.zmq.sub;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SubscriberedObject;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.zmq.util.Frame;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;
import com.veltetra.cats.jsf.impl.util.zmq.util.RoutineThread;
import com.veltetra.cats.jsf.impl.util.zmq.util.StatCounter;
import com.veltetra.cats.jsf.impl.util.zmq.util.Subscription;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.LoggerFactory;

/**
 * 转换线程类
 * 
 */
public final class ParserWorker extends RoutineThread {
	private static int CAPACITY = 500000;
	private ArrayBlockingQueue<Frame> queue;
	/**
	 * Read by run and changed by registerTopic and unregisterTopic from other threads; each of
	 * these accesses takes lock.
	 */
	private Map<String, TopicEntry> handlers;
	private Lock lock;

	private List<TaskWorker> workers;
	private int workerCount;

	/**
	 * 连接消息处理线程
	 * 
	 * @param wroker
	 *            消息处理线程列表
	 */
	ParserWorker(List<TaskWorker> wroker) {
		// The list is kept as given, not copied, and workerCount is taken now, so routing uses the
		// list's size at construction.
		workers = wroker;
		workerCount = wroker.size();

		queue = new ArrayBlockingQueue<>(CAPACITY);
		handlers = new HashMap<>();
		lock = new ReentrantLock();

		logger = LoggerFactory.getLogger(DbAccounts.rootAccount);
		statCounter = new StatCounter("parser", logger);
	}

	@Override
	public final void requestStop() {
		super.requestStop();
	}

	/**
	 * 获取接收数据，并放入队列
	 * 
	 * @param f
	 *            接收到的zmq数据
	 */
	public final void enqueue(Frame f) {
		try {
			// Waits up to one second for space; after that the frame is dropped with only an error
			// log.
			if (queue.offer(f, 1, TimeUnit.SECONDS) == false) {
				logger.error("failed to push element to queue");
			}
		} catch (Exception e) {
			logger.error(JStrategyUtils.stackTraceToString(e));
		}
	}

	/**
	 * 根据接收到的topic，查询是否注册了此消息处理函数，有则返回
	 * 
	 * @param topic
	 *            接收到的topic
	 * @return 返回对应用户的处理类及转换类
	 */
	private TopicEntry findHandler(String topic) {
		TopicEntry entry = null;
		try {
			lock.lock();
			entry = handlers.get(topic);
			return entry;
		} catch (Exception e) {
			String reason = String.format("failed to get handler for %s, reason:%s", topic, e.getMessage());
			logger.error(reason);
		} finally {
			lock.unlock();
		}
		return entry;
	}

	/**
	 * 注册topic,将其与转换类及消息处理函数绑定并添加至队列。
	 * 
	 * @param topic
	 *            topic
	 * @param parser
	 *            用户自定义的转换类
	 * @param context
	 *            上下文
	 */
	public final void registerTopic(String topic, SubscriberEntry parser, Object context) {
		try {
			lock.lock();
			// A duplicate throws inside the try and the catch wraps it again, e.g. registering X
			// twice throws "failed to register for X, reason:the topic X is already registered".
			if (handlers.get(topic) != null) {
				String reason = String.format("the topic %s is already registered", topic);
				logger.error(reason);
				throw new JStrategyRuntimeException(reason);
			}
			TopicEntry entry = new TopicEntry(parser, context);
			handlers.put(topic, entry);
		} catch (Exception e) {
			String reason = String.format("failed to register for %s, reason:%s", topic, e.getMessage());
			logger.error(reason);
			throw new JStrategyRuntimeException(reason);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 取消订阅
	 * 
	 * @param topic
	 *            topic
	 */
	public final void unregisterTopic(String topic) {
		try {
			lock.lock();
			// Unregistering an unknown topic only warns and returns; the finally block still
			// releases the lock.
			TopicEntry entry = handlers.get(topic);
			if (entry == null) {
				String reason = String.format("the topic %s is not registered", topic);
				logger.warn(reason);
				return;
			}
			handlers.remove(topic);
		} catch (Exception e) {
			String reason = String.format("failed to unregister for %s, reason:%s", topic, e.getMessage());
			logger.error(reason);
			throw new JStrategyRuntimeException(reason);
		} finally {
			lock.unlock();
		}

	}

	@Override
	public final void run() {

		while (isRunning()) {
			try {
				// Reported before each poll, so idle passes that time out report too.
				statCounter.report(true, "pending", queue.size());
				Frame f;
				// The 200 ms poll lets the loop recheck isRunning while the queue is empty.
				f = queue.poll(200, TimeUnit.MILLISECONDS);
				if (f == null) {
					continue;
				}

				TopicEntry handler = findHandler(f.topic);
				// Frames for unknown topics or incomplete entries are only warned about, yet still
				// counted by recordSuccess below.
				if (handler == null) {
					logger.warn("the topic " + f.topic + " does not exist");

				} else {

					if (handler.entry == null) {
						logger.warn("handler of the topic " + f.topic + " is not set");
					} else if (handler.entry.parser == null) {
						logger.warn("pre handler of the topic " + f.topic + " is not set");
					} else if (handler.entry.handler == null) {
						logger.warn("user handler of the topic " + f.topic + " is not set");

					} else {
						SubscriberedObject obj = handler.entry.parser.parse(f.tag, f.payload);
						// Objects with equal hash codes go to the same worker and are handled one
						// after another by its thread; Math.abs covers negative hashes, e.g. hash
						// -7 with 3 workers gives -7 % 3 = -1 and index 1.
						int index = Math.abs(obj.getHashCode() % workerCount);
						workers.get(index).enqueue(
								new Subscription(obj, handler.entry.handler, handler.context));
					}
				}

				statCounter.recordSuccess();
			} catch (Exception e) { // avoid thread killed by unknown exception.
				logger.error(JStrategyUtils.stackTraceToString(e));
			}
		}
		super.leaveMainRoutine();
	}
}
