/*
 * Names the steps a request and its reply pass through, from entering the send queue to the
 * callback running on a worker. logStage writes one info line naming the service for each stage.
 * It writes nothing when debugEnabled is false, and it has no branch for INVALID, so that stage is
 * never logged.
 */
package com.veltetra.cats.jsf.impl.util.zmq.req;

import org.slf4j.Logger;

/**
 * 请求响应阶段枚举
 */
public enum ReqResStage {
	/**
	 * 放入请求
	 */
	BEGIN_PUT_REQ, 
	/**
	 * 成功放入请求
	 */
	SUCCEED_PUT_REQ, 
	/**
	 * 从队列取出并成功发送请求
	 */
	SUCCEED_TAKE_AND_SEND_REQ, 
	/**
	 * 成功注册请求消息
	 */
	SUCCEED_REGISTER_REQ,
	/**
	 * 开始同步等待响应
	 */
	BEGIN_SYNC_WAIT_RES,
	/**
	 * 成功同步等待响应
	 */
	SUCCEED_SYNC_WAIT_RES,
	/**
	 * 成功接收响应
	 */
	SUCCEED_RECV_RESP,
	/**
	 * 开始放入响应
	 */
	BEGIN_PUT_RES,
	/**
	 * 成功放入响应
	 */
	SUCCEED_PUT_RES,
	/**
	 * 成功取出响应
	 */
	SUCCEED_TAKE_RES,
	/**
	 * 回调处理响应成功
	 */
	SUCCEED_CALLBACK_RES,
	/**
	 * 无效阶段
	 */
	INVALID;
	
	/**
	 * 记录当前阶段日志
	 * @param logger Logger对象
	 * @param debugEnabled 是否记录调试日誌
	 * @param serviceName 服务名称
	 */
	public final void logStage(Logger logger,
			boolean debugEnabled, String serviceName) {
		// Callers that pass true, as ZmqRequester does for the send and receive stages, get a log
		// line whatever their own debug setting is.
		if (!debugEnabled) return;
		// The lines are written at info level, so whether they appear depends on the flag, not on
		// whether the logger has debug enabled.
		if (this == BEGIN_PUT_REQ) {
			logger.info(String.format("ReqResStage begin to put request: %s to queue",
					serviceName));
		}else
		if (this == SUCCEED_PUT_REQ) {
			logger.info(String.format("ReqResStage succeed to put request: %s to queue",
					serviceName));
		}else
		if (this == SUCCEED_TAKE_AND_SEND_REQ) {
			logger.info(String.format("ReqResStage take request:%s from queue and send to server",
					serviceName));
		}else
		if (this == SUCCEED_REGISTER_REQ) {
			logger.info(String.format("ReqResStage succeed register %s to callback", 
					serviceName));
		}else
		if (this == BEGIN_SYNC_WAIT_RES) {
			logger.info(String.format("ReqResStage begin to wait response:%s at sync mode", serviceName));
		}else
		if (this == SUCCEED_SYNC_WAIT_RES) {
			logger.info(String.format("ReqResStage succeed to wait response:%s from server", 
					serviceName));
		}else
		if (this == SUCCEED_RECV_RESP) {
			logger.info(String.format("ReqResStage recv response:%s from server", 
					serviceName));
		}else
		if (this == BEGIN_PUT_RES) {
			logger.info(String.format("ReqResStage begin to put response:%s to deal-worker queue",
					serviceName));
		}else
		if (this == SUCCEED_PUT_RES) {
			logger.info(String.format("ReqResStage succeed to put response:%s to deal-worker queue",
					serviceName));
		}else
		if (this == SUCCEED_TAKE_RES) {
			logger.info(String.format("ReqResStage take response:%s from queue in deal worker",
					serviceName));
		}else
		if (this == SUCCEED_CALLBACK_RES) {
			logger.info(String.format("ReqResStage succeed to callback response:%s",
					serviceName));
		}
	}
}
