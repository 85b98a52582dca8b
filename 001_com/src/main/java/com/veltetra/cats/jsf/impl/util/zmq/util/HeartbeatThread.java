/*
 * Runs one shared thread that writes the current time into lastActive about every 100 ms until
 * stopped, so readers such as StatCounter get a cheap, coarse clock from
 * getInstance().getLastActive(). Start and stop calls are counted under a static lock: only the
 * enterMainRoutine that finds depth at zero starts the thread, and only the requestStop that
 * brings depth back to zero stops it.
 */
package com.veltetra.cats.jsf.impl.util.zmq.util;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.LoggerFactory;
import org.zeromq.ZMQ;

import com.veltetra.cats.jsf.impl.util.DbAccounts;

/**
 * 心跳线程。<br />
 * <br />
 * 该类为单例，按引用计数启停：enterMainRoutine与requestStop须成对调用，requestStop调用过多会使线程提前结束。<br />
 */
public final class HeartbeatThread extends RoutineThread{
	/**
	 * Last active time.
	 */
	private volatile long lastActive;
	
	private int depth = 0;
	private static HeartbeatThread instance = new HeartbeatThread();
	private static Lock lock = new ReentrantLock();


	private HeartbeatThread(){
		lastActive = System.currentTimeMillis();
		logger = LoggerFactory.getLogger(DbAccounts.rootAccount);
	}


	@Override
	public final void run(){
		while(isRunning()){
			lastActive = System.currentTimeMillis();

			try{
				ZMQ.msleep(100);
			} catch(Exception e){
				logger.error(JStrategyUtils.stackTraceToString(e));
			}
		}

		// Sets STOPPED so that the base requestStop, which spins on that state, can return.
		leaveMainRoutine();
	}
	
	public final long getLastActive(){
		return lastActive;
	}

	public final static HeartbeatThread getInstance(){
		return instance;
	}

	@Override
	public final void enterMainRoutine(String threadName){
		lock.lock();

		if(depth == 0)
			super.enterMainRoutine(threadName);

		depth++;
		lock.unlock();
	}

	@Override
	public final void requestStop(){
		lock.lock();
		depth--;

		if(depth == 0)
			super.requestStop();

		lock.unlock();
	}
}
