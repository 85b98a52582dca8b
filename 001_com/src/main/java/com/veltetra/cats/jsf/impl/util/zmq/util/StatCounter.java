/*
 * Counts successes and failures both for the current interval and in total. report logs one line
 * and clears the interval counts once at least reportIntervalMs (5000) has passed on the heartbeat
 * clock, or once interval successes exceed reportThreshold (500000). Time comes from
 * HeartbeatThread's lastActive, so time-based reports fire only while that thread keeps advancing
 * it.
 */
package com.veltetra.cats.jsf.impl.util.zmq.util;

import org.slf4j.Logger;

/**
 * 统计工具。
 */
public final class StatCounter{
	private String name;
	private Logger logger;
	
	/* 本次计数区间内的成功、失败次数 */
	private int successCount;
	private int failureCount;

	/* 累计的成功和失败次数 */
	private long totalSuccess;
	private long totalFailure;
	
	/* 上次打印统计信息的时间 */
	private long lastReportTime;

	/* 打印统计信息的最小时间间隔 */
	private int reportIntervalMs;
	/* 触发打印统计信息的成功次数阈值 */
	private int reportThreshold;

	public StatCounter(String name, Logger logger){
		this.name = name;
		this.reportThreshold = 500000;
		this.reportIntervalMs = 5000;
		this.logger = logger;
		this.lastReportTime = HeartbeatThread.getInstance().getLastActive();
	}
	
	public final void recordSuccess(){
		successCount ++ ;
		totalSuccess ++ ;
	}
	
	public final void recordFailure(){
		failureCount ++ ;
		totalFailure ++ ;
	}
	
	public final void report(boolean hasAddtionalValue, String addtionalName, int addtionalValue){
		if(HeartbeatThread.getInstance().getLastActive() - lastReportTime >= reportIntervalMs || successCount > reportThreshold){
			String message;
			
			// The extra name and value pair is appended only when hasAddtionalValue is true;
			// otherwise addtionalName and addtionalValue are ignored.
			if(hasAddtionalValue)
				message = String.format("%s stat: increment[succ:%-6d, fail:%-6d], total[succ:%-12d, fail:%-12d], %s:%d.",
					name, successCount, failureCount, totalSuccess, totalFailure, addtionalName, addtionalValue);
			else
				message = String.format("%s stat: increment[succ:%-6d, fail:%-6d], total[succ:%-12d, fail:%-12d].",
					name, successCount, failureCount, totalSuccess, totalFailure);
			
			logger.info(message);
			
			successCount = 0;
			failureCount = 0;
			lastReportTime = HeartbeatThread.getInstance().getLastActive();			
		}
	}
}
