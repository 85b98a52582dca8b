/*
 * Runs a ZeroMQ SUB socket on its own thread and fans received messages out to parser and task
 * worker threads. launch starts the task workers, then the parsers that route to them, then
 * connects the socket, and starts this thread only if every socket setting and the connect
 * succeeded. Each message is read as three frames (tag, topic, body), wrapped in a Frame and
 * queued on a parser. subscribe and unsubscribe calls from other threads become queued requests
 * that the run loop applies to the socket between receives, reference-counted per topic, while the
 * caller waits on a semaphore.
 */
package com.veltetra.cats.jsf.impl.util.zmq.sub;

import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.zmq.ZmqException;
import com.veltetra.cats.jsf.impl.util.zmq.util.Frame;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;
import com.veltetra.cats.jsf.impl.util.zmq.util.RoutineThread;
import com.veltetra.cats.jsf.impl.util.zmq.util.SemaphoreEntry;
import com.veltetra.cats.jsf.impl.util.zmq.util.StatCounter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.slf4j.LoggerFactory;
import org.zeromq.ZMQ;

/**
 * ZMQ订阅者处理类
 * 
 */
public final class Subscriber extends RoutineThread {

	private ZMQ.Socket socket;
	/**
	 * Callers' subscribe and unsubscribe requests wait here so that run, not the calling thread,
	 * changes the socket's filters; only run takes from it.
	 */
	private ArrayBlockingQueue<SemaphoreEntry> queue;
	private static int QUEUE_CAPACITY = 1000;
	private String address = "";

	private int parserCount;
	private int workerCount;
	private List<ParserWorker> parsers;
	private List<TaskWorker> taskWorkers;

	private static int HWM = 1000000;	
	private String name;
	private int roundRobinCounter = 0;
	/**
	 * Per-topic count of successful subscribe requests not yet matched by unsubscribes; a topic
	 * leaves the map when its count reaches zero.
	 */
	private Map<String, Integer> topicCounts;

	/**
	 * ctor. init members
	 * 
	 * @param name
	 *            订阅者名字，用作线程名前缀
	 * @param deviceAddr
	 *            订阅地址如:127.0.0.1
	 * @param devicePort
	 *            订阅端口
	 * @param workCnt
	 *            消息处理线程数量
	 * @param zmqContext
	 *            上下文
	 */
	public Subscriber(String name, String deviceAddr, int devicePort, int workCnt, ZMQ.Context zmqContext) {
		this.name = name;
		context = zmqContext;
		// A single parser is created; dispatchHandler and the round-robin index both use this
		// count against the parsers list.
		parserCount = 1;
		workerCount = workCnt;

		taskWorkers = new ArrayList<>();
		parsers = new ArrayList<>();

		address = "tcp://" + deviceAddr + ":" + devicePort;
		queue = new ArrayBlockingQueue<>(QUEUE_CAPACITY);

		logger = LoggerFactory.getLogger(DbAccounts.rootAccount);
		statCounter = new StatCounter("subscriber", logger);
		topicCounts = new ConcurrentHashMap<>();
	}

	/**
	 * 实现订阅服务
	 * 
	 * @param topic
	 *            订阅主题
	 * @param entry
	 *            转换和消息处理类
	 * @param context
	 *            用户上下文参数
	 */
	public final void addHandler(String topic, SubscriberEntry entry, Object context) {
		// Parsers only exist after launch, so handlers can be added or removed only after it has
		// run.
		dispatchHandler(true, topic, entry, context);
	}

	/**
	 * 移除服务订阅
	 * 
	 * @param topic
	 *            订阅主题
	 */
	public final void removeHandler(String topic) {
		// Removes the topic from every parser; a parser that lacks it only logs a warning.
		dispatchHandler(false, topic, null, null);
	}

	/**
	 * 关闭所有消息处理线程
	 */
	private void stopTaskWorkers() {
		// Each stop is requested without waiting for the thread to end, then the list is cleared.
		for (int i = 0; i < taskWorkers.size(); ++i) {
			taskWorkers.get(i).requestStop();
		}
		taskWorkers.clear();
	}

	/**
	 * 开启转换线程
	 */
	private void startParsers() {
		logger.info(String.format("begin to create %d object parser workers", parserCount));
		for (int i = 0; i < parserCount; ++i) {
			String n = String.format("%s_parser_%d", name, i);
			// Each parser receives the taskWorkers list itself, so launch creates the task workers
			// before calling this.
			ParserWorker pw = new ParserWorker(taskWorkers);
			parsers.add(pw);
			pw.enterMainRoutine(n);
		}
		logger.info(String.format("succeed to create %d object parser workers", parserCount));
	}

	/**
	 * 停止消息转换线程
	 */
	private void stopParsers() {
		for (int i = 0; i < parsers.size(); ++i) {
			parsers.get(i).requestStop();
		}
		parsers.clear();
	}

	/**
	 * 启动处理线程并建立订阅连接
	 * 
	 * @throws ZmqException
	 *             订阅异常
	 */
	public final void launch() throws ZmqException {
		int error = 0;
		logger.info("begin to create " + workerCount + " task workers");
		for (int i = 0; i < workerCount; ++i) {
			String n = String.format("%s_worker_%d", name, i);
			TaskWorker tw = new TaskWorker();
			taskWorkers.add(tw);
			tw.enterMainRoutine(n);
		}
		logger.info("succeed to create " + workerCount + " task workers");

		startParsers();

		logger.info("begin to connecto to " + address + " for subscriber");
		// Settings are tried in order and the first failure skips the rest; the 10 ms receive
		// timeout lets recv in run return null so the loop can also serve subscription requests
		// and stop checks.
		socket = context.socket(ZMQ.SUB);
		if (socket.setSndHWM(HWM) == false) {
			error = 1;
			logger.error("failed to set send high water mark to " + HWM);
		} else if (socket.setRcvHWM(HWM) == false) {
			error = 1;
			logger.error("failed to set recv high water mark to " + HWM);
		} else if (socket.setReceiveTimeOut(10) == false) {
			error = 1;
			logger.error("failed to set recv time out to " + 10);
		} else {
			JStrategyUtils.configureKeepAlive(socket);
			if (socket.connect(address) == false) {
				error = 1;
				logger.error("failed to connect to " + address);
			} else {
				logger.info("succeed to connect to " + address + " for subscriber");
			}
		}

		// On any setup failure the threads already started are asked to stop and the subscriber
		// thread is never started.
		if (error != 0) {
			stopParsers();
			stopTaskWorkers();
			throw new ZmqException("failed to create subscriber connection");
		}
		super.enterMainRoutine(name + "_subscriber");
	}

	@Override
	public final void requestStop() {
		// Closes the socket, then asks parsers and task workers to stop without waiting for them.
		super.requestStop();
		socket.close();
		stopParsers();
		stopTaskWorkers();
	}

	/**
	 * 开启订阅
	 * 
	 * @param topic
	 *            订阅的topic名称
	 * @return 总是返回0
	 */
	public final int subscribe(String topic) {
		return requestSubscription(topic, true);
	}

	public final int unsubscribe(String topic) {
		return requestSubscription(topic, false);
	}

	/**
	 * Queues the request and blocks on a fresh zero-permit semaphore until run applies it and
	 * releases it, waiting up to 10 s to enqueue and 1000 s for the result; failures are only
	 * logged and 0 is returned in every case.
	 */
	private int requestSubscription(String topic, boolean acquire) {
		try {
			Semaphore semaphore = new Semaphore(0);
			try {
				if (queue.offer(new SemaphoreEntry(acquire, topic, semaphore), 10, TimeUnit.SECONDS) == false) {
					logger.error("failed to push element to queue");
				}
			} catch (Exception e) {
				logger.error(JStrategyUtils.stackTraceToString(e));
			}
			if (semaphore.tryAcquire(1000, TimeUnit.SECONDS) == false) {
				logger.warn("failed to tryAcquire semaphore");
			}
		} catch (Exception e) {
			logger.error("failed to tryAcquire semaphore, reason:" + e.getMessage());
		}
		return 0;
	}

	@Override
	public final void run() {
		byte[] key = null;
		byte[] topic = null;
		byte[] content = null;
		while (isRunning()) {
			try {
				int error = 0;

				// The do/while(false) block lets any missing frame break out with error set, so a
				// partial message never becomes a Frame; frames are expected as tag, topic, body
				// in that order.
				do {
					key = socket.recv(0);
					if (key == null) {
						// 接收超时不计为失败，但本轮没有数据
						if (JStrategyUtils.isEagain(socket) == false) {
							statCounter.recordFailure();
							logger.error("failed to recv header : errno:" + socket.errno());
						}
						error = 1;
						break;
					}

					topic = socket.recv(0);
					if (topic == null) {
						statCounter.recordFailure();
						error = 1;
						logger.error("failed to recv topic : errno:" + socket.errno());
						break;
					}
					content = socket.recv(0);
					if (content == null) {
						statCounter.recordFailure();
						error = 1;
						logger.error("failed to recv body : errno:" + socket.errno());
						break;
					}
					statCounter.recordSuccess();
				} while (false);

				if (error == 0) {
					// Bytes are decoded with the platform default charset; the first frame becomes
					// the tag and the second the topic that ParserWorker matches against its
					// handlers.
					String tag = new String(key);
					String topicName = new String(topic);
					Frame f = new Frame(content, topicName, tag);
					// The counter is incremented before use, so with parserCount 1 every frame
					// goes to parser 0, e.g. 5 % 1 = 0.
					int index = (++roundRobinCounter) % parserCount;
					parsers.get(index).enqueue(f);
				}

				pending:
				if (queue.size() != 0) {
					SemaphoreEntry entry;
					try {
						entry = queue.take();
					} catch (Exception e) {
						logger.trace(e.getMessage());
						break pending;
					}

					boolean succ = true;
					if (entry.acquired == true) {
						// The socket filter is added only for a topic's first subscriber: two
						// subscribe("A") calls call socket.subscribe once and leave the count at
						// 2.
						if (subscriberCount(entry.name) <= 0) {
							succ = socket.subscribe(entry.name.getBytes());
						}
						if (succ) {
							String name = entry.name;
							Integer oldCount = topicCounts.getOrDefault(name, 0);
							Integer newCount = oldCount + 1;
							topicCounts.put(name, newCount);
							logger.info(String.format("subject:%s subscribed count : %d", name, newCount));
						}
					} else {
						// The filter is removed only when the last subscriber leaves: with count
						// 2, one unsubscribe lowers it to 1, and the next calls socket.unsubscribe
						// and drops the topic from the map.
						if (subscriberCount(entry.name) <= 1) {
							succ = socket.unsubscribe(entry.name.getBytes());
						}
						if (succ) {
							String name = entry.name;
							Integer oldCount = topicCounts.getOrDefault(name, 0);
							Integer newCount = oldCount - 1;
							logger.info(String.format("subject:%s subscribed count : %d", name, newCount));
							if (newCount > 0) {
								topicCounts.put(name, newCount);
							} else {
								topicCounts.remove(name);
							}
						}
					}

					// The waiting caller is released whether or not the socket call succeeded.
					entry.semaphore.release();

					if (succ == false) {
						logger.error("failed to subscirber for " + entry.name);
					} else {
						logger.info("succeed to "
								+ (entry.acquired ? "subscriber " : "unsubscriber ") + entry.name);
					}
				}

			} catch (Exception e) { // avoid thread killed by unknown exception.
				logger.error(JStrategyUtils.stackTraceToString(e));
			}
			statCounter.report(false, "", 0);
		}
		super.leaveMainRoutine();
	}

	/**
	 * A topic that is not in the map counts as 0.
	 */
	private int subscriberCount(String name) {
		return topicCounts.getOrDefault(name, 0);
	}

	private static String actionName(boolean reg) {
		if (reg) {
			return "register";
		} else {
			return "unregister";
		}
	}


	/**
	 * Loops parserCount times over the parsers list; a duplicate registration or other parser
	 * failure propagates as JStrategyRuntimeException and skips the success log.
	 */
	private void dispatchHandler(boolean reg, String topic, SubscriberEntry parser, Object context) {
		for (int i = 0; i < parserCount; ++i) {
			if (reg == true) {
				parsers.get(i).registerTopic(topic, parser, context);
			} else {
				parsers.get(i).unregisterTopic(topic);
			}
		}
		logger.info(String.format("succeed to %s handler for %s", actionName(reg), topic));
	}

}
