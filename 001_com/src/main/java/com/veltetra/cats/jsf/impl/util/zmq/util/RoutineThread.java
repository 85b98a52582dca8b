package com.veltetra.cats.jsf.impl.util.zmq.util;

import org.slf4j.Logger;
import org.zeromq.ZMQ.Context;

/**
 * 用于创建线程的基类，主要用于统一线程的状态控制。<br />
 * <br />
 * 主例程在新线程中运行，例程结束前应调用leaveMainRoutine。<br />
 */
public class RoutineThread extends Thread{
	/**
	 * The logger to log message.
	 */
	public Logger logger;

	/**
	 * The stat counter to record statistics.
	 */
	public StatCounter statCounter;
	
	/**
	 * The context.
	 */
	public Context context;

	/**
	 * Thread status flag.
	 */
	private volatile int state;

	/**
	 * Thread name.
	 */
	private String threadName;

	{
		// state is set to RUNNING only here, at construction. A routine that has reached STOPPED
		// exits at once if entered again.
		state = ThreadState.RUNNING;
	}


	/**
	 * 进入主例程
	 */
	public void enterMainRoutine(String threadName){
		// logger must be assigned before this call, because it is used on the next line.
		this.threadName = threadName;
		logger.info("thread " + threadName + " enter mainroutine");
		// This runs this object's run() on a separate Thread, so this object's own thread is never
		// started.
		new Thread(this, threadName).start();
	}

	/**
	 * 检查线程运行状态
	 */
	public final boolean isRunning(){
		return state == ThreadState.RUNNING;
	}

	/**
	 * 结束主例程
	 */
	protected final void leaveMainRoutine(){
		logger.info("call thread " + threadName + " to leave mainroutine");
		state = ThreadState.STOPPED;
	}

	/**
	 * 终止线程，等待主例程结束
	 */
	public void requestStop(){
		// Spins until leaveMainRoutine sets STOPPED. A routine that was never entered (its start
		// failed) is not waited for, and one that has already left stays STOPPED.
		if(state != ThreadState.STOPPED)
			state = ThreadState.STOP_REQUESTED;

		while(threadName != null && state != ThreadState.STOPPED);
		logger.info("thread " + threadName + " leave mainroutine");
	}
}
