/*
 * Lets one thread wait for a response that another delivers: FutureCallback calls setResponse from
 * the dispatcher thread, storing the frame and releasing a permit that awaitResponse waits on with
 * a timeout.
 */
package com.veltetra.cats.jsf.impl.util.zmq.req;

import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.response.ResponseFrame;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 应答结果闭锁
 * 
 */
public final class ResponseFuture {

	/**
	 * 存放获取到的应答
	 */
	private ResponseFrame response;

	/**
	 * logger
	 */
	private final static Logger logger = LoggerFactory.getLogger(DbAccounts.rootAccount);

	/**
	 * 信号量
	 */
	private Semaphore semaphore;
	
	/**
	 * ctor. init members.
	 */
	public ResponseFuture() {
		response = null;
		semaphore = new Semaphore(0);
	}

	/**
	 * 设置返回结果，并将信号量给出后，获取线程执行后续任务
	 * 
	 * @param rsp
	 *            返回结果
	 */
	public final void setResponse(ResponseFrame rsp) {
		response = rsp;
		//给出信号量，后续任务开始
		semaphore.release();
	}

	/**
	 * 阻塞等待应答返回
	 * 
	 * @param timeOut
	 *            设置等待时间，毫秒
	 * @return 返回获取到的应答，如果超时，则返回null。
	 */
	public final ResponseFrame awaitResponse(int timeOut) {
		// The tryAcquire result is ignored, so the return is whatever setResponse stored: null
		// after a timeout with nothing delivered, and the frame at once if the permit was released
		// before the wait.
		try {
			//最多等待timeOut毫秒，超时后不再阻塞线程。
			semaphore.tryAcquire(timeOut, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			logger.error(e.getMessage());
			// The interrupt flag is restored and the current response, possibly null, is still
			// returned.
			Thread.currentThread().interrupt();
		}
		//返回应答
		return response;
	}
}
