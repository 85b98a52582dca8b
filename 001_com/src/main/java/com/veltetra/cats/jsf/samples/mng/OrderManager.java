package com.veltetra.cats.jsf.samples.mng;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.orderresponse.CancelSingleOrderResponse;
import com.veltetra.cats.jsf.api.common.objectdefine.orderresponse.SingleOrderResponse;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.common.orderrequest.OrderParam;
import com.veltetra.cats.jsf.api.common.orderrequest.OrderRequest;
import com.veltetra.cats.jsf.api.common.orderrequest.PriceType;
import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;
import com.veltetra.cats.jsf.samples.twap.SequenceId;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 
 * 简略版订单管理
 *
 */
public class OrderManager {
    
    private SequenceId _seqId = new SequenceId();
    
    private ConcurrentHashMap<Integer, OrderUnit> _idToUnitDict = new ConcurrentHashMap<Integer, OrderUnit>();
    
    private ConcurrentHashMap<Integer, OMHandleImp> _idToHandleDict = new ConcurrentHashMap<Integer, OMHandleImp>();
    
    private ConcurrentHashMap<String, OrderUnit> _orderNoToUnitDict = new ConcurrentHashMap<String, OrderUnit>();
   
    private ConcurrentHashMap<String, Integer> _orderNoToIdDict = new ConcurrentHashMap<String, Integer>();
    
    private ConcurrentHashMap<String, OrderUpdateData> _orderDict = new ConcurrentHashMap<String, OrderUpdateData>();
    
    static OrderManager _singleton = null;
    
    private JStrategy _js ;

    Executor _exceptionExecutor = null;
    
    /**
     * Returns null until init has run.
     */
    public static OrderManager singleton() {
        return _singleton;
    }
    
    /**
     * Only the first call creates the manager and registers its order-update callback; later calls
     * are ignored, whatever JStrategy they pass.
     */
    public static void init(JStrategy js) {
        synchronized (OrderManager.class) {
            if (_singleton == null) {
                // Assigned before the callback is registered, so the callback always sees a
                // non-null manager.
                _singleton = new OrderManager(js);
                js.registerOrderUpdateCB(new SubscriberHandler<OrderUpdateData>() {

                    @Override
                    public void work(OrderUpdateData orderUpdate, Object arg) {
                        _singleton.onOrderUpdate(orderUpdate);
                    }
                }, null);
            }
        }
    }
    
    private OrderManager(JStrategy js) {
        _js = js;
    }
    
    /**
     * A lazily created single thread that delivers the synthetic responses for requests that
     * threw, so the unit's callback runs after the handle has been returned.
     */
    Executor getExceptionExecutor() {
        synchronized(this) {
            if (_exceptionExecutor == null)
                _exceptionExecutor = Executors.newSingleThreadExecutor();
        }
        return _exceptionExecutor;
    }
    
    /// return should notify
    private boolean putOrderUpdateAndCheckNotify(OrderUpdateData orderUpdate) {
        synchronized(this) {
            _orderDict.put(orderUpdate.orderNo, orderUpdate);
            return _orderNoToUnitDict.containsKey(orderUpdate.orderNo);
        }
    }
    
    private void onOrderUpdate(OrderUpdateData orderUpdate) {
        if (putOrderUpdateAndCheckNotify(orderUpdate)) {
            OrderUnit unit = _orderNoToUnitDict.get(orderUpdate.orderNo);
            Executor executor = unit.executor();
            if (executor != null) {
                executor.execute(() -> {
                    // The id passed on is this manager's request id, the same string as the
                    // handle's getID.
                    unit.onOrderUpdate(_orderNoToIdDict.get(orderUpdate.orderNo).toString(), orderUpdate); 
                });
            } else {
                unit.onOrderUpdate(_orderNoToIdDict.get(orderUpdate.orderNo).toString(), orderUpdate);
            } 
        }
    }
    
    /**
     * The unit and handle are registered before submitting because the response can arrive before
     * submit returns. On JStrategyRuntimeException, the unit instead gets a response with code 99
     * and the exception text.
     */
    public OMHandle SubmitOrder(OrderUnit unit, String acctType, String acct, String symbol, TradeSide tradeSide, PriceType priceType, double priceValue, int qty, OrderParam orderParam, String sourceId) {
        int id = _seqId.nextId();
        OMHandleImp handle = new OMHandleImp(Integer.toString(id));
        _idToUnitDict.put(id, unit);
        _idToHandleDict.put(id, handle);
        OrderRequest request = new OrderRequest();
        request.acctType = acctType;
        request.acct = acct;
        request.symbol = symbol;
        request.tradeSide = tradeSide;
        request.priceType = priceType;
        request.priceValue = priceValue;
        request.qty = qty;
        request.orderParam = orderParam;
        request.sourceid = sourceId;
        
        try {
            submitOrder(request, (resp, arg) -> { onOrderCB(resp, (Integer)arg); }, id);
        } catch (JStrategyRuntimeException ex) { 
            // Marked before the task is queued, so the callback pauses once and gives the caller
            // time to store the handle ID and release it.
            handle.needSync();
            getExceptionExecutor().execute(() -> { 
                onOrderCB(new SingleOrderResponse(99, "", ex.getMessage()), id);
            });
        } catch(Throwable e) {
            
        }
        return handle;
    }
    
    /**
     * Each request id expects one response; its unit and handle entries are removed here.
     */
    private void onOrderCB(SingleOrderResponse responseData, Object arg) {
        Integer id = (Integer)arg;
        OrderUnit unit = _idToUnitDict.get(id);
        _idToUnitDict.remove(id);
        OMHandleImp handle = _idToHandleDict.get(id);
        _idToHandleDict.remove(id);
        Executor executor = unit.executor();
        if (responseData.retCode == 0) {
            String orderNo = responseData.orderNo;
            boolean alreadyHasOrderUpdate = false;
            synchronized(this) {
                // The orderNo mappings are never removed, so every later update for this order
                // keeps reaching the unit.
                _orderNoToIdDict.put(orderNo, id);
                _orderNoToUnitDict.put(orderNo, unit);
                alreadyHasOrderUpdate = _orderDict.containsKey(orderNo);
            }
            // The order callback is issued before any replayed update, so the unit learns orderNo
            // before it sees an update for it.
            if (executor != null) {
                executor.execute(() -> {
                    handle.trySyncWait();
                    unit.onOrderCB(id.toString(), orderNo, "");
                });
            } else {
                handle.trySyncWait();
                unit.onOrderCB(id.toString(), orderNo, "");
            }
            if (alreadyHasOrderUpdate) {
                if (executor != null) {
                    executor.execute(() -> {
                        // Reads the map when the task runs, so the latest stored update for this
                        // order is delivered.
                        unit.onOrderUpdate(id.toString(), _orderDict.get(orderNo));
                    });
                } else {
                    unit.onOrderUpdate(id.toString(), _orderDict.get(orderNo));
                }
            }
        } else {
            if (executor != null) {
                executor.execute(() -> {
                    handle.trySyncWait();
                    unit.onOrderCB(id.toString(), "", responseData.errMsg);
                });
            } else {
                handle.trySyncWait();
                unit.onOrderCB(id.toString(), "", responseData.errMsg);
            }
        }
    }
    
    public OMHandle cancelOrder(OrderUnit unit, String acctType, String acct, String orderNo) {
        int id = _seqId.nextId();
        OMHandleImp handle = new OMHandleImp(Integer.toString(id));
        _idToUnitDict.put(id, unit);
        _idToHandleDict.put(id, handle);
        
        try {
            cancelOrder(acctType, acct, orderNo, (resp, arg) -> { onCancelCB(resp, (Integer)arg);}, id);
        } catch (JStrategyRuntimeException ex) {
            handle.needSync();
            getExceptionExecutor().execute(() -> {
                onCancelCB((new CancelSingleOrderResponse(99, orderNo, "", ex.getMessage())), id);
            });
        } catch(Throwable e) {
            
        }
        return handle;
    }
    
    private void onCancelCB(CancelSingleOrderResponse responseData, Object arg) {
        Integer id = (Integer)arg;
        OrderUnit unit = _idToUnitDict.get(id);
        _idToUnitDict.remove(id);
        OMHandleImp handle = _idToHandleDict.get(id);
        _idToHandleDict.remove(id);
        Executor executor = unit.executor();
        if (executor != null) {
            executor.execute(() -> {
                handle.trySyncWait();
                unit.onCancelCB(id.toString(), responseData.retCode == 0 ? "" : responseData.errMsg);
            });
        } else {
            handle.trySyncWait();
            unit.onCancelCB(id.toString(), responseData.retCode == 0 ? "" : responseData.errMsg);
        }
    }
    
    public void subOrderUpdate(String acctType, String acct) {
        try {
            _js.subOrderUpdate(acctType, acct);
        } catch (JStrategyRuntimeException e) {
        }
    }
    
    private void submitOrder(OrderRequest request, ResponseHandler<SingleOrderResponse> handler, Object arg) throws JStrategyRuntimeException {
        _js.submitOrder(request, handler, arg);
    }
    
    private void cancelOrder(String acctType, String acct, String orderNo, ResponseHandler<CancelSingleOrderResponse> handler, Object arg) throws JStrategyRuntimeException {
        _js.cancelOrder(acctType, acct, orderNo, handler, arg);
    }
    
    
    /**
     * _hasRelease starts true, so a wait happens only between needSync and release.
     */
    private class OMHandleImp implements OMHandle {
        
        String _id = "";
        AtomicBoolean _hasRelease = new AtomicBoolean(true);

        public OMHandleImp(String id) {
            _id = id;
        }
        
        public void needSync() {
            _hasRelease.set(false);;
        }
        
        @Override
        public String getID() {
            return _id;
        }

        @Override
        public void release() {
            _hasRelease.set(true);
        }
        
        /**
         * Sleeps a single 500 ms if still unreleased; it does not re-check afterwards.
         */
        public void trySyncWait() {
            if (!_hasRelease.get()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
