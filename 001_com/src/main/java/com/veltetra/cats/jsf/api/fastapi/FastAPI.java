/*
 * Client contract for an algorithmic and conditional order service. A caller sets up the
 * connection with init and a FastAPIParam, then logs in a CATS account for a ServerType and a
 * trade account under it, before starting, stopping or updating algorithm instances and back
 * tests. Most request methods return void and take a ResponseHandler with an Object context, so
 * their replies must come back through that handler. Streamed data uses two steps: a register*CB
 * method installs a SubscriberHandler, and a matching sub* request asks the server to start
 * sending.
 */
package com.veltetra.cats.jsf.api.fastapi;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.ClientAccountInfo;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.ClientLocationInfo;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.CommonComponent;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.PortfolioRemark;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.PortfolioType;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.PurchaseNewStockItemReq;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.StartAlgoBackTestReq;

import java.util.ArrayList;
import java.util.Map;

import org.slf4j.Logger;

public interface FastAPI {
    /**
     * Takes the host, ports, thread counts and start rate held in FastAPIParam; fini takes no
     * arguments.
     */
    void init(FastAPIParam fastAPIParam) throws JStrategyRuntimeException;
    void fini();

    /**
     * Login state is looked up per account and per ServerType, so the same account is checked
     * separately for each server kind.
     */
    boolean isCatsAccountLogined(String account, ServerType serverType) throws JStrategyRuntimeException;

    void catsAccountLogin(String account, String password,
                          ClientLocationInfo locationInfo,
                          ServerType serverType) throws JStrategyRuntimeException;

    /**
     * Trade account state is keyed by the CATS account, account type and fund account together.
     */
    boolean isTradeAccountLogined(String catsAcct, String acctType,String fundAcct) throws JStrategyRuntimeException;

    /**
     * The three overloads grow step by step: the second adds branchNo, the third adds branchNo and
     * tradePassword.
     */
    void catsTradeAccountLogin(String account, String securityPassword,String acctType,String fundAcct,String fundPassword,
                               ClientLocationInfo locationInfo, int timeout) throws JStrategyRuntimeException;

    void catsTradeAccountLogin(String account, String securityPassword,String acctType,String fundAcct,String fundPassword,
                               String branchNo,
                               ClientLocationInfo locationInfo, int timeout) throws JStrategyRuntimeException;

    void catsTradeAccountLogin(String account, String securityPassword,String acctType,String fundAcct,String fundPassword,
                               String branchNo,String tradePassword,
                               ClientLocationInfo locationInfo, int timeout) throws JStrategyRuntimeException;

    /**
     * Delayed variant passes a ClientAccountInfo in place of a branch number or trade password.
     */
    void catsTradeAccountDelayLogin(String account, String securityPassword,String acctType,String fundAcct,String fundPassword,
                                    ClientAccountInfo accountInfo,
                                    ClientLocationInfo locationInfo,
                                    int timeout) throws JStrategyRuntimeException;

    Logger getLogger();

    void addCEPEngineAlgoId( String algoId);

    /**
     * Algorithm parameters travel as a flat string map; the remind variant below takes the same
     * arguments.
     */
    void startAlgo(String token, String sessionId, String algoType,
                   Map<String, String> params,
                   ResponseHandler handler,
                   Object context) throws JStrategyRuntimeException;

    void startRemindAlgo(String token, String sessionId, String algoType,
                   Map<String, String> params,
                   ResponseHandler handler,
                   Object context) throws JStrategyRuntimeException;

    /**
     * An instance is named by algoType, algoName and algoInstanceId together; stopRemindAlgo uses
     * the same key.
     */
    void stopAlgo(String token, String sessionId,  String algoType, String algoName, String algoInstanceId,
                  ResponseHandler handler,
                  Object context) throws JStrategyRuntimeException;

    void stopRemindAlgo(String token, String sessionId,  String algoType, String algoName, String algoInstanceId,
                  ResponseHandler handler,
                  Object context) throws JStrategyRuntimeException;

    /**
     * Uses the same instance key as stopAlgo plus a new parameter map.
     */
    void updateAlgo(String token, String sessionId, String algoType,
                    String algoName,String algoInstanceId,Map<String, String> params,
                    ResponseHandler handler, Object context) throws JStrategyRuntimeException;

    /**
     * Installs the push handler for instance updates; subAlgoInstanceUpdate or
     * subRemindAlgoInstanceUpdate then asks for the stream.
     */
    void registerAlgoInstanceUpdateCB(SubscriberHandler handler, Object context) throws JStrategyRuntimeException;
    void unregisterAlgoInstanceUpdateCB() throws JStrategyRuntimeException;

    void subAlgoInstanceUpdate(String token, String sessionId,
                               ResponseHandler handler,
                               Object context) throws JStrategyRuntimeException;

    void subRemindAlgoInstanceUpdate(String token, String sessionId,
                                 ResponseHandler handler,
                                 Object context) throws JStrategyRuntimeException;

    void unsubAlgoInstanceUpdate(String token, String sessionId,
                                 ResponseHandler handler,
                                 Object context) throws JStrategyRuntimeException;

    /**
     * Execution statistics are subscribed per algoType and instanceId, unlike instance updates,
     * which are per session.
     */
    void registerAlgoInstanceExecStatCB(SubscriberHandler handler, Object context) throws JStrategyRuntimeException;
    void unregisterAlgoInstanceExecStatCB() throws JStrategyRuntimeException;

    void subAlgoInstanceExecStat(String token, String sessionId, String algoType, String instanceId,
                                 ResponseHandler handler,
                                 Object context) throws JStrategyRuntimeException;

    void unsubAlgoInstanceExecStat(String token, String sessionId, String algoType, String instanceId,
                                   ResponseHandler handler,
                                   Object context) throws JStrategyRuntimeException;

    void registerOrderUpdateCB(SubscriberHandler handler, Object context) throws JStrategyRuntimeException;

    /**
     * One method both subscribes and unsubscribes, chosen by the sub flag; serverT is a plain
     * string here, not a ServerType.
     */
    void subAlgoOrderUpdate(String token, String account, String serverT,boolean sub,
                            ResponseHandler handler,Object userContext) throws JStrategyRuntimeException;

    /**
     * One of the few synchronous calls, returning an int for the given requestId.
     */
    int getServerRuntime(int requestId) throws JStrategyRuntimeException;

    void registerNewStockUpdateCB(SubscriberHandler handler, Object context)throws JStrategyRuntimeException;
    void subNewStockUpdate(String token,String catsAcct,String fundAcct,ResponseHandler handler,Object context)throws JStrategyRuntimeException;

    /**
     * Purchase takes a list of item requests; stopPurchasedNewStock cancels by a list of uids.
     */
    void startPurchaseNewStock(String token,String catsAcct,String fundAcct,String fundPwd,String purType,
                               ArrayList<PurchaseNewStockItemReq> purItems,ResponseHandler handler,Object context)throws JStrategyRuntimeException;
    void stopPurchasedNewStock(String token,String catsAcct,String fundAcct,ArrayList<String> stopUids,ResponseHandler handler,Object context)throws JStrategyRuntimeException;

    /**
     * Declares no exception and takes no handler, unlike most requests here.
     */
    void saveCommonPortfolio(String token, String userAccount, PortfolioType portfolioType,
                             PortfolioRemark portfolioRemark,String portfolioName,
                             ArrayList<CommonComponent> components,int upTime);

    /**
     * Returns its counts directly as a SimpleCondAlgoSummary for one ServerType and declares no
     * exception.
     */
    SimpleCondAlgoSummary querySimpleConditionAlgosSummary(ServerType serverType, int requestId);

    /**
     * Back test results come three ways: a progress push via registerBackTestProcessCB and
     * subBackTestProgress, and a final query by backTestId.
     */
    void startAlgoBackTest(StartAlgoBackTestReq startAlgoBackTestReq, ResponseHandler handler, Object userContext)throws JStrategyRuntimeException;
    void stopAlgoBackTest(String catsAccount, String instanceId, ResponseHandler handler, Object context) throws JStrategyRuntimeException;
    void registerBackTestProcessCB(SubscriberHandler handler, Object context) throws JStrategyRuntimeException;

    void subBackTestProgress(String token,
                         String queryUid,
                         ResponseHandler handler,
                         Object userContext) throws JStrategyRuntimeException;
    void queryAlgoBackTestResult(String token,
                                 String backTestId,
                                 ResponseHandler handler,
                                 Object userContext) throws JStrategyRuntimeException;

    void dlpBackTest(String token,
                     Map<String, String> dlpParams,
                     ResponseHandler handler,
                     Object context)throws JStrategyRuntimeException;
}
