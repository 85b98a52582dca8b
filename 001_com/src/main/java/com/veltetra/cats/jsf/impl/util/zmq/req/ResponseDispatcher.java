/*
 * Queues asynchronous responses and dispatches them on its own thread to handlers registered per
 * topic. putResponse adds a topic, type code and body to a bounded queue. run loops on
 * dispatchNext, which takes one item and looks up the HandlerEntry for its topic under the lock.
 * It then either passes a ResponseFrame to the binding's callback or decodes the body and hands
 * the result to the user handler. A topic must be registered before its response arrives, since an
 * item with no registered topic is logged and discarded; non-persistent entries are removed on
 * their first lookup, so they serve a single response.
 */
package com.veltetra.cats.jsf.impl.util.zmq.req;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.Response;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.response.ResponseFrame;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;
import com.veltetra.cats.jsf.impl.util.zmq.util.RoutineThread;
import com.veltetra.cats.jsf.impl.util.zmq.util.StatCounter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.LoggerFactory;

/**
 * 负责接收异步应答的类
 * 
 */
public final class ResponseDispatcher extends RoutineThread {

	//收到的异步应答队列
	private ArrayBlockingQueue<ResponseItem> responseQueue;

	//应答处理函数表锁。
	private Lock lock;

	
	//应答处理函数表，key为服务名（消息主题），value为处理类
	private Map<String, HandlerEntry> handlers;

	//应答队列容量
	private static int QUEUE_CAPACITY = 200000;
	
	//是否需要打印接口日志
	private boolean logEnabled = false;
	
	//初始化构造函数
	ResponseDispatcher(boolean logEnabled){
		this.logEnabled =  logEnabled;
		lock = new ReentrantLock();
		handlers = new HashMap<String, HandlerEntry>();
		responseQueue = new ArrayBlockingQueue<>(QUEUE_CAPACITY);

		// logger and statCounter are not declared in this class, so they come from RoutineThread;
		// they are set here because every pass of run reports through them.
		logger = LoggerFactory.getLogger(DbAccounts.rootAccount);
		statCounter = new StatCounter("deal response", logger);

	}

	/**
	 * Each pass handles at most one item, and an exception from a handler or decoder is counted as
	 * a failure instead of ending the thread.
	 */
	@Override
	public final void run() {
		while (isRunning()) {
			try {
				dispatchNext();
			} catch (Exception e) { // avoid thread killed by unknown exception.
				logger.error(JStrategyUtils.stackTraceToString(e));
				statCounter.recordFailure();
			}
			// The pending count is the queue size after the pass, reported whether or not an item
			// was handled.
			statCounter.report(true, "pending", responseQueue.size());
		}
		super.leaveMainRoutine();
	}

	/**
	 * 根据服务名获取对应的处理函数。
	 * 
	 * @param topic
	 *            服务名称
	 * @return 处理函数实体
	 */
	private HandlerEntry getHandler(String topic) {
		HandlerEntry entry = null;
		try {
			lock.lock();
			entry = handlers.get(topic);
			if (entry == null) {
				logger.error("can not find the service handler for " + topic);
				return null;
			}
			// Removal happens while the lock is held, so a later response on the same
			// non-persistent topic finds no entry and is logged as unknown.
			if (entry.persistent == false) { // remove non-persistent handler.
				handlers.remove(topic);
			}
		} catch (Exception e) {
			String reason = String.format("failed to get handler for %s, reason:%s", topic, e.getMessage());
			logger.error(reason);
		} finally {
			lock.unlock();
		}
		return entry;
	}

	/**
	 * 注册消息服务
	 * 
	 * @param topic
	 *            消息名
	 * @param binding
	 *            消息绑定类
	 * @param context
	 *            上下文对象
	 * @param persistent
	 *            是否持久化标志
	 */
	public final void register(String topic,HandlerBinding binding, Object context, boolean persistent) {
		try {
			lock.lock();
			// A second registration for the same topic replaces the earlier entry, since
			// HashMap.put overwrites it.
			handlers.put(topic, new HandlerEntry(binding, context, persistent));
			ReqResStage.SUCCEED_REGISTER_REQ.logStage(logger, logEnabled, topic);
		} catch (Exception e) {
			String reason = String.format("failed to register for %s, reason:%s", topic, e.getMessage());
			logger.error(reason);
			throw new JStrategyRuntimeException(reason);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 收到应答后，放入应答队列。
	 * 
	 * @param topic
	 *            主题名称
	 * @param type
	 *            类型码
	 * @param body
	 *            消息体
	 */
	public final void putResponse(String topic, int type, byte[] body) {
		try {
			ReqResStage.BEGIN_PUT_RES.logStage(logger, logEnabled, topic);
			// offer waits up to one second for space in the 200000-slot queue; if none frees up,
			// the response is logged and dropped and the caller is not told.
			if (!responseQueue.offer(new ResponseItem(topic, type, body), 1, TimeUnit.SECONDS)) {
				logger.error(String.format("failed to put response:%s to queue", topic));
				return;
			}
			ReqResStage.SUCCEED_PUT_RES.logStage(logger, logEnabled, topic);
		} catch (Exception e) {
			logger.error(JStrategyUtils.stackTraceToString(e));
		}
	}

	/**
	 * 处理一次应答队列中的数据
	 * 
	 * @return 0成功，其他失败。
	 */
	private int dispatchNext() {
		
		ResponseItem item;
		try {
			// A timed poll instead of take returns 0 within 200 ms on an empty queue, so the run
			// loop can notice a stop request.
			item = responseQueue.poll(200, TimeUnit.MILLISECONDS);
			if (item == null) {
				return 0;
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			return 1;
		}

		ReqResStage.SUCCEED_TAKE_RES.logStage(logger, logEnabled, item.topic);
		
		
		HandlerEntry he = getHandler(item.topic);
		// A missing entry, binding, or both callback and handler is logged as a warning and
		// counted by recordSuccess, so these cases do not raise the failure count.
		if (he == null) {
			logger.warn("can not find handler for " + item.topic);
			statCounter.recordSuccess();
			return 0;
		}
		
		
		if (he.binding == null){
			logger.warn("handler is not set for the service: " + item.topic);
			statCounter.recordSuccess();
			return 0;			
		}
		
		
		if (he.binding.callback == null && he.binding.handler == null) {
			logger.warn("inner or user handler is not set for the service: " + item.topic);
			statCounter.recordSuccess();
			return 0;
		}

		
		// With no parser the binding came from the callback-only constructor, so the raw type code
		// and body are wrapped and passed with the registered context, e.g. to a FutureCallback
		// whose context is a ResponseFuture.
		if (he.binding.parser == null){
			//用于原始应答类型
			ResponseFrame response = new ResponseFrame(item.type, item.body);
			he.binding.callback.onResponse(response, he.context);
		} else {

			//用于类型转换和请求数据
			if (he.binding.parser.getResponseType().equals(ResponseType.RAW)) {
				// A parser declaring RAW is bypassed too: the undecoded frame goes to the
				// callback, not to the parser or the user handler.
				ResponseFrame response = new ResponseFrame(item.type, item.body);
				he.binding.callback.onResponse(response, he.context);
				
				//用于基础对象请求
			} else if (he.binding.parser.getResponseType().equals(ResponseType.OBJECTLIST)) {
				throw new JStrategyRuntimeException("not implemeted");
				
				//用于服务端对象请求
			} else if (he.binding.parser.getResponseType().equals(ResponseType.SERVEROBJECTLIST)) {
				throw new JStrategyRuntimeException("not implemeted");
				
				//返回指定对象
			} else if (he.binding.parser.getResponseType().equals(ResponseType.TOSPECOBJECT)) {

				//将byte[] 转为指定对象。
				Response obj = he.binding.parser.decode(item.type, item.body);
				//通过用户实现的方法对数据进行操作。
				he.binding.handler.work(obj, he.context);
				
			} else {
				// run catches this exception and records a failure; a non-persistent entry has
				// already been removed by getHandler.
				String reason = "unsupported invalid data type and handler";
				logger.error(reason);
				throw new JStrategyRuntimeException(reason);
			}
		}
		
		// Reached only when a callback or user handler returned without throwing.
		ReqResStage.SUCCEED_CALLBACK_RES.logStage(logger, logEnabled, item.topic);
		statCounter.recordSuccess();
		return 0;
	}

}
