package com.veltetra.cats.jsf.impl.clientmode.order;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.common.orderrequest.OrderRequest;
import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.response.ResponseFrame;
import com.veltetra.cats.jsf.impl.util.zmq.req.HandlerBinding;
import com.veltetra.cats.jsf.impl.util.zmq.req.ResponseDecoder;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.util.ArrayList;

import org.slf4j.Logger;

/**
 * Internal order sender used by client mode.
 *
 */
public final class TradeOrderSender {
    
    /**
     * ZMQ client.
     */
    private AbstractZmqService connector;
    
    /**
     * Logger to be used internal.
     */
    private Logger logger;
    
    /**
     * Instance identity.
     */
    private String instId; 
    
    /**
     * Constructor.
     *
     * @param zconnector Zero-MQ connector
     * @param engineLogger engine logger
     * @param instanceId instance identity
     */
    public TradeOrderSender(final AbstractZmqService zconnector, final Logger engineLogger, final String instanceId) {
        this.connector = zconnector;
        this.logger = engineLogger;
        this.instId = instanceId;
    }
    
    /**
     * Send order request.
     *
     * @param cmdId command id
     * @param accountType account type, can be multiple ones seperated with comma
     * @param account account, could be multiple ones seperated with comma
     * @param symbol trade symbol, could be multiple ones seperated with comma
     * @param tradeSide trade side, could be multiple ones seperated with comma
     * @param priceType price type, could be multiple ones seperated with comma
     * @param priceValue price value
     * @param qty order quantity
     * @param orderParam order param
     * @param orderDecoder order response decoder
     * @param orderCallback callback function
     * @param userData user data
     * @param sourceId order source identity
     */
    private void sendOrderRequest(final String cmdId
            , final String accountType
            , final String account
            , final String symbol
            , final String tradeSide
            , final String priceType
            , final String priceValue
            , final String qty
            , final String orderParam
            , final ResponseDecoder orderDecoder
            , final ResponseHandler orderCallback
            , final Object userData
            , final String sourceId) {
        
        // Every field is put as it stands into one semicolon-separated key=value request, and
        // instid is always this sender's instance identity.
        logger.info(String.format("begin to send an order for symbol:%s, qty:%s, acctType:%s, acct:%s"
                , symbol, qty, accountType, account));
        
        try {
            String request = String.format("accttype=%s;acct=%s;symbol=%s;tradeside=%s;"
                    + "pricetype=%s;pricevalue=%s;qty=%s;orderparam=%s;instid=%s;sourceid=%s"
                , accountType, account, symbol, tradeSide, priceType, priceValue
                , qty, orderParam, instId, sourceId);
            
            // Without a callback nothing is bound for the reply, and userData is not passed on.
            if (orderCallback == null) {
                connector.sendAsync(cmdId, request.getBytes(), null, null);
            } else {
                HandlerBinding handlerBinding = new HandlerBinding(ResponseType.OBJECTLIST, orderDecoder,
                        orderCallback);
                connector.sendAsync(cmdId, request.getBytes(), handlerBinding, userData);
            }
        } catch (Exception ex) {
            logger.error("failed to send order, reason: " + ex.getMessage());
            logger.error(ex.getMessage());
            
            // The exception is rethrown after logging so callers see the failure. The success log
            // below only means sendAsync returned without throwing.
            throw ex;
        }
        
        logger.info(String.format("succeed to send an order for %s, amount %s", symbol, qty));
    }
    
    /**
     * Send a single order.
     *
     * @param orderRequest order request
     * @param orderResponseHandler order response handler
     * @param userData user data
     */
    public final void sendOrder(final OrderRequest orderRequest, final ResponseHandler orderResponseHandler,
            final Object userData) {
        // Optional fields default to empty strings, so a missing orderParam or sourceid is sent as
        // an empty value.
        String strOrderParam = "";
        
        if (orderRequest.orderParam != null) {
            strOrderParam = orderRequest.orderParam.getValue();
        }
        
        String strSourceid = "";
        
        if (orderRequest.sourceid != null) {
            strSourceid = orderRequest.sourceid;
        }
        
        // A decoder is only built when a callback exists, and it is only used in the path that
        // binds a handler.
        ResponseDecoder orderHandler = null;
        
        //转化指定为对象类型
        if (orderResponseHandler != null) {
            orderHandler = new SingleOrderResponseHandler(ResponseType.TOSPECOBJECT);
        }
        
        // Command "30000" sends a single order. tradeSide and priceType must be non-null because
        // getValue is called on them. Numbers go out as text, e.g. priceValue 10.5 becomes "10.5"
        // and qty 100 becomes "100".
        sendOrderRequest("30000", orderRequest.acctType
                , orderRequest.acct
                , orderRequest.symbol
                , orderRequest.tradeSide.getValue()
                , orderRequest.priceType.getValue()
                , Double.toString(orderRequest.priceValue)
                , Integer.toString(orderRequest.qty)
                , strOrderParam
                , orderHandler
                , orderResponseHandler
                , userData
                , strSourceid);
    }
    
    /**
     * Send multiple orders in a batch.
     *
     * @param orderRequests array of order requests
     * @param orderResponseHandler order response handler
     * @param userData user data
     */
    public final void sendBatchOrder(final OrderRequest[] orderRequests, final ResponseHandler orderResponseHandler,
            final Object userData) {
        ResponseDecoder batchOrderHandler = null;
        
        //转化指定为对象类型
        if (orderResponseHandler != null) {
            batchOrderHandler = new BatchOrderResponseHandler(ResponseType.TOSPECOBJECT);
        }
        
        String acctTypes = "";
        String accounts = "";
        String symbols = "";
        String sides = "";
        String priceTypes = "";
        String priceValues = "";
        String qtys = "";
        String orderParams = "";
        String sourceIds = "";
        String splitor;
        
        // This builds parallel comma lists where position i of every list belongs to order i, with
        // no comma after the last one. For two orders on A and B, symbols becomes "A,B". A null
        // orderParam or sourceid still adds its comma, e.g. ",P", so the positions stay aligned.
        // An empty array sends every field empty.
        for (int i = 0; i < orderRequests.length; i++) {
            OrderRequest orderReq = orderRequests[i];
            
            if (i < orderRequests.length - 1) {
                splitor = ",";
            } else {
                splitor = "";
            }
            
            acctTypes += orderReq.acctType + splitor;
            accounts += orderReq.acct + splitor;
            symbols += orderReq.symbol + splitor;
            sides += orderReq.tradeSide.getValue() + splitor;
            priceTypes += orderReq.priceType.getValue() + splitor;
            priceValues += String.valueOf(orderReq.priceValue) + splitor;
            qtys += String.valueOf(orderReq.qty) + splitor;
            
            if (orderReq.orderParam != null) {
                orderParams += orderReq.orderParam.getValue() + splitor;
            } else {
                orderParams += splitor;
            }
            
            if (orderReq.sourceid != null) {
                sourceIds += orderReq.sourceid + splitor;
            } else {
                sourceIds += splitor;
            }
        }
        
        // Command "30010" sends the batch. BatchOrderResponseHandler expects one '|'-separated
        // result per order, in the same order.
        sendOrderRequest("30010", acctTypes, accounts, symbols, sides, priceTypes, priceValues, qtys, orderParams,
                batchOrderHandler, orderResponseHandler, userData, sourceIds);
    }
    
    /**
     * Send cancel order request.
     *
     * @param accountType account type, can be multiple ones seperated with comma
     * @param account account, could be multiple ones seperated with comma
     * @param orderNo order id, could be multiple ones seperated with comma
     * @param orderCallback callback function
     * @param userData user data
     * @param cancelOrderResponseHandler cancel order response handler
     */
    private void cancelOrderRequest(final String accountType
            , final String account
            , final String orderNo
            , final ResponseHandler orderCallback
            , final Object userData, final ResponseDecoder cancelOrderResponseHandler) {
        
        // Unlike sendOrderRequest, a binding is always created here, even when the callback and
        // decoder are null.
        logger.info(String.format("begin to cancel the order:%s acctType:%s, acct:%s", orderNo, accountType, account));
        
        try {
            String request = String.format("accttype=%s;acct=%s;orderno=%s;instid=%s", accountType, account, orderNo,
                    instId);
            HandlerBinding handlerBinding = new HandlerBinding(ResponseType.OBJECTLIST, cancelOrderResponseHandler,
                    orderCallback);
            
            // Single and batch cancels share command "30001". A batch differs only in its
            // comma-joined values.
            connector.sendAsync("30001", request.getBytes(), handlerBinding, userData);
        } catch (Exception ex) {
            logger.error("failed to send order, reason: " + ex.getMessage());
            logger.error(ex.getMessage());
            
            throw ex;
        }
        
        logger.info(String.format("succeed to cancel the order:%s acctType:%s, acct:%s", orderNo, accountType, account));
    }
    
    /**
     * Cancel a single order by order id.
     *
     * @param accountType account type
     * @param account account
     * @param orderNo order id
     * @param cancelOrderResponseHandler cancel order response handler
     * @param userData user data
     */
    public final void cancelOrder(final String accountType, final String account, final String orderNo,
            final ResponseHandler cancelOrderResponseHandler, final Object userData) {
        
        // The decoder is created only when a callback is given.
        if (cancelOrderResponseHandler == null) {
            cancelOrderRequest(accountType, account, orderNo, null, userData, null);
        } else {
            cancelOrderRequest(accountType, account, orderNo, cancelOrderResponseHandler, userData,
                    new CancelSingleOrderResponseHandler(ResponseType.TOSPECOBJECT));
        }
    }
    
    /**
     * Cancel orders in a batch.
     *
     * @param accountTypes array of account type
     * @param accounts array of account
     * @param orderNos array of order id
     * @param cancelOrderResponseHandler cancel order response handler
     * @param userData user data
     */
    public final void cancelOrders(final String[] accountTypes, final String[] accounts, final String[] orderNos,
            final ResponseHandler cancelOrderResponseHandler, final Object userData) {
        
        // The three arrays are joined by comma, so element i of each must describe the same order.
        String acctTypes = JStrategyUtils.join(accountTypes, ",");
        String account = JStrategyUtils.join(accounts, ",");
        String orderNo = JStrategyUtils.join(orderNos, ",");
        
        if (cancelOrderResponseHandler == null) {
            cancelOrderRequest(acctTypes, account, orderNo, null, userData, null);
        } else {
            cancelOrderRequest(acctTypes, account, orderNo, cancelOrderResponseHandler, userData,
                    new BatchCancelOrderResponseHandler(ResponseType.TOSPECOBJECT));
        }
    }
    
    /**
     * Query orders by account or order id.
     *
     * @param accountType account type
     * @param account account
     * @param orderId order id
     * @return return orders found
     */
    public final ArrayList<OrderUpdateData> queryOrders(String accountType, String account, String orderId) {
        // A null account type also clears the account, so the query is sent with both fields
        // empty.
        String acctType = accountType;
        String acct = account;
        String req;
        
        if (acctType == null) {
            acctType = "";
            acct = "";
        }
        
        // A null or empty orderId leaves the orderno key out of the request.
        if (orderId == null || orderId.equals("")) {
            req = String.format("acct=%s;accttype=%s", acct, acctType);
        } else {
            req = String.format("acct=%s;accttype=%s;orderno=%s", acct, acctType, orderId);
        }
        
        // Command "20004" is sent synchronously with a timeout of 10 * 1000 ms = 10 s. A null
        // frame is treated as that timeout, so the 10 in the message must follow the timeout.
        ResponseFrame respMessage = connector.sendAndReceive("20004", req.getBytes(), 10 * 1000);
        
        if (respMessage == null) {
            String errMsg = String.format("can not get response in %d seconds when query order", 10);
            
            logger.error(errMsg);
            
            throw new JStrategyRuntimeException(errMsg);
        }
        
        // Only return code 1 counts as a failure here; other codes fall through to parsing the
        // body.
        if (respMessage.getRetCode() == 1) {
            String errMsg = "failed to get order information, reason: " + new String(respMessage.getBody());
            
            logger.error(errMsg);
            
            throw new JStrategyRuntimeException(errMsg);
        }
        
        return JStrategyUtils.parseOrderUpdates(respMessage.getBody());
    }
    
}
