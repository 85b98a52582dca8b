/*
 * Contract of the backtest client: init with connection settings, then register for progress
 * pushes, start, stop, subscribe to and query backtest tasks, with fini to release resources. Each
 * request method takes a handler and an opaque object that is handed back as the handler's second
 * argument.
 */
package com.veltetra.cats.jsf.api.catseabtapi;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.StartAlgoBackTestReq;

import org.slf4j.Logger;

public interface CatseaBTAPI {

    /**
     * param carries the host, ports, thread counts and log flag; JStrategyRuntimeException is
     * unchecked, so callers are not forced to catch it.
     */
    void init(CatseaBTAPIParam param) throws JStrategyRuntimeException;

    /**
     * Releases the resources held by this API.
     */
    void fini();

    /**
     * Get the logger of this API.
     */
    Logger getLogger();

    /**
     *  订阅回测进度
     * @param handler 回测进度推送Handler
     * @param object Handler-work()的入参。主要是提供给使用者持有上下文信息
     */
    void registerBackTestProcessCB(SubscriberHandler handler, Object object) throws JStrategyRuntimeException;

    /**
     * 启动一个回测任务
     */
    void startAlgoBackTest(StartAlgoBackTestReq req, ResponseHandler handler, Object object) throws JStrategyRuntimeException;

    /**
     *  停止一个正在运行的回测任务
     */
    void stopAlgoBackTest(String accountId, String taskID,ResponseHandler handler, Object object)  throws JStrategyRuntimeException;

    /**
     *   订阅回测进展
     */
    void subBackTestProgress(String accountId, String algoId, ResponseHandler callBack, Object object)  throws JStrategyRuntimeException;

    /**
     * 查询已完成回测结果
     */
    void queryAlgoBackTestResult(String accountId, String taskID, ResponseHandler handler, Object object) throws JStrategyRuntimeException;
}
