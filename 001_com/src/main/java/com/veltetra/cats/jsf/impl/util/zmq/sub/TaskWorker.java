/*
 * Runs user subscription handlers on its own thread: ParserWorker enqueues Subscription objects
 * into a bounded queue, and run takes them one at a time and calls each handler with its object
 * and context, so handlers queued on one worker never run at the same time.
 */
package com.veltetra.cats.jsf.impl.util.zmq.sub;

import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;
import com.veltetra.cats.jsf.impl.util.zmq.util.RoutineThread;
import com.veltetra.cats.jsf.impl.util.zmq.util.StatCounter;
import com.veltetra.cats.jsf.impl.util.zmq.util.Subscription;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.LoggerFactory;

/**
 * 消息处理线程类
 */
public final class TaskWorker extends RoutineThread {
	private static int CAPACITY = 500000;
	private ArrayBlockingQueue<Subscription> queue;

	/**
	 * ctor. init members.
	 */
	TaskWorker() {
		queue = new ArrayBlockingQueue<>(CAPACITY);
		logger = LoggerFactory.getLogger(DbAccounts.rootAccount);
		statCounter = new StatCounter("deal", logger);
	}

	/**
	 * enqueue incoming object.
	 * 
	 * @param s
	 *            incoming object.
	 */
	public final void enqueue(Subscription s) {
		try {
			// Waits up to one second for space, then drops the item with only an error log.
			if (queue.offer(s, 1, TimeUnit.SECONDS) == false) {
				logger.error("failed to push element to queue");
			}
		} catch (Exception e) {
			logger.error(JStrategyUtils.stackTraceToString(e));
		}
	}

	@Override
	public final void run() {
		while (isRunning()) {
			try {
				statCounter.report(true, "pending", queue.size());
				Subscription s;
				// The 200 ms poll lets an idle worker recheck isRunning; an exception from a
				// handler is logged and the next item is taken.
				s = queue.poll(200, TimeUnit.MILLISECONDS);
				if (s == null) {
					continue;
				}
				s.handler.work(s.subscriber,s.context);
				statCounter.recordSuccess();
			} catch (Exception e) { // avoid thread killed by unknown exception.
				logger.error(JStrategyUtils.stackTraceToString(e));
			}
		}
		super.leaveMainRoutine();
	}
}
