/*
 * Sends orders and cancels through the strategy and routes their replies, and later order-status
 * updates, to the OrderUnit that issued them. Each request gets a numeric id that maps to the unit
 * and to an OMHandleImp until the reply callback removes both. A successful submit reply then maps
 * the order number to that id and unit, which is how onOrderUpdate finds the receiver. Every
 * update is also stored in _orderDict, so one that arrives before the submit reply is replayed
 * once the mapping exists. Unit callbacks run on the unit's executor if it gives one, otherwise on
 * the calling thread.
 */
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

public class OrderManager {
	// 分配 id，下单请求和其返回回调会用到
	private SequenceId _seqId = new SequenceId();
	// 保留 id 和 交易单元的映射关系
	private ConcurrentHashMap<Integer, OrderUnit> _idToUnitDict = new ConcurrentHashMap<Integer, OrderUnit>();
	// id -- OMHandleImp
	private ConcurrentHashMap<Integer, OMHandleImp> _idToHandleDict = new ConcurrentHashMap<Integer, OMHandleImp>();
	
	/**
	 * Filled only by a successful submit reply; its presence decides whether an update is
	 * forwarded.
	 */
	private ConcurrentHashMap<String, OrderUnit> _orderNoToUnitDict = new ConcurrentHashMap<String, OrderUnit>();
	/**
	 * Lets updates reach the unit under the same id string that SubmitOrder's handle returned.
	 */
	private ConcurrentHashMap<String, Integer> _orderNoToIdDict = new ConcurrentHashMap<String, Integer>();
	/**
	 * Last update per order number for every update received, whether or not the order is mapped.
	 */
	private ConcurrentHashMap<String, OrderUpdateData> _orderDict = new ConcurrentHashMap<String, OrderUpdateData>();
	
	static OrderManager _singleton = null;
	public static OrderManager singleton() { return _singleton; }
	
	private JStrategy _js;
	
	public static void init(JStrategy js) {
		synchronized(OrderManager.class) {
			if (_singleton == null) {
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
	 * Created lazily under the lock; its single thread delivers synchronous-throw errors off the
	 * caller's thread, in the order they occurred.
	 */
	Executor _exceptionExecutor = null;
	Executor getExceptionExecutor() {
		synchronized (this) {
			if (_exceptionExecutor == null)
				_exceptionExecutor = Executors.newSingleThreadExecutor();
		}
		
		return _exceptionExecutor;
	}
	
	/**
	 * 看是否需要通知
	 */
	private boolean putOrderUpdateAndCheckNotify(OrderUpdateData orderUpdate) {
		// This block shares the lock with the mapping block in onOrderCB, so each update is either
		// forwarded here (mapping already present) or found in _orderDict and replayed there.
		synchronized (this) {
			_orderDict.put(orderUpdate.orderNo, orderUpdate);
			
			return _orderNoToUnitDict.containsKey(orderUpdate.orderNo);
		}
	}
	
	private void onOrderUpdate(final OrderUpdateData orderUpdate) {
		if (putOrderUpdateAndCheckNotify(orderUpdate)){
			OrderUnit unit = _orderNoToUnitDict.get(orderUpdate.orderNo);

			// The id is read when the task runs, after the mapping was made under the lock.
			Executor executor = unit.executor();
			if (executor != null)
				executor.execute(() -> 
					unit.onOrderUpdate(_orderNoToIdDict.get(orderUpdate.orderNo).toString(), orderUpdate));
			else
				unit.onOrderUpdate(_orderNoToIdDict.get(orderUpdate.orderNo).toString(), orderUpdate);
		}
	}
	
	public OMHandle SubmitOrder(final OrderUnit unit, String acctType, String acct, String symbol, 
			TradeSide tradeSide, PriceType priceType, double priceValue, int qty,
			OrderParam orderParam, String sourceId) {
		// The id travels as the callback arg, which is how onOrderCB finds this unit and handle.
		final int id = _seqId.nextId();
		final OMHandleImp handle = new OMHandleImp(Integer.toString(id));
		
		_idToUnitDict.put(id, unit);
		_idToHandleDict.put(id, handle);
		
		OrderRequest request = new OrderRequest();
		request.acctType  = acctType;
		request.acct = acct;
		request.symbol = symbol;
		request.tradeSide = tradeSide;
		request.priceType = priceType;
		request.priceValue = priceValue;
		request.qty = qty;
		request.orderParam = orderParam;
		request.sourceid = sourceId;
		
		try {
			try {
				submitOrder(request, (resp, arg) -> onOrderCB(resp, arg), id);			
			}
			catch (RuntimeException ex) {
				// On a synchronous throw of any kind, the error (retCode 99) goes to another thread
				// so the caller gets the handle first. The callback then pauses unless release()
				// was called.
				handle.needSync();
				
				getExceptionExecutor().execute(() -> 
					onOrderCB(new SingleOrderResponse(99, "", ex.getMessage()), id));
			}
		}
		catch(Throwable ex) {
			
		}

		return handle;
	}
	
	/**
	 * Removing both entries ties each id to a single reply. Example: retCode 0 with orderNo "A1"
	 * gives unit.onOrderCB(id, "A1", ""); any other retCode gives an empty orderNo and the reply's
	 * errMsg.
	 */
	private void onOrderCB(final SingleOrderResponse responseData, Object arg) {
		final Integer id = (Integer)arg;
		final OrderUnit unit = _idToUnitDict.get(id);		
		_idToUnitDict.remove(id);
		
		final OMHandleImp handle = _idToHandleDict.get(id);		
		_idToHandleDict.remove(id);
		
		Executor executor = unit.executor();

		if (responseData.retCode == 0) {
			final String orderNo = responseData.orderNo;
			
			boolean alreadyHasOrderUpdate = false;
			
			// Handed on before the orderNo is mapped, so no update for it can reach the unit first.
			if (executor != null) {
				executor.execute(() -> {
					// Pauses only on the exception path, where needSync cleared the release flag.
					handle.trySyncWait();
					unit.onOrderCB(id.toString(), orderNo, "");
				});
			}
			else {
				handle.trySyncWait();
				unit.onOrderCB(id.toString(), orderNo, "");
			}
			
			synchronized(this)	{
				_orderNoToIdDict.put(orderNo, id);
				_orderNoToUnitDict.put(orderNo, unit);
				
				alreadyHasOrderUpdate = _orderDict.containsKey(orderNo);
			}
			
			// Replays an update that arrived before the order number was mapped.
			if (alreadyHasOrderUpdate) {
				if (executor != null)
					executor.execute(() -> unit.onOrderUpdate(id.toString(), _orderDict.get(orderNo)));
				else
					unit.onOrderUpdate(id.toString(), _orderDict.get(orderNo));
			}				
		}
		else {
			if (executor != null) {
				executor.execute(() -> {
					handle.trySyncWait();
					unit.onOrderCB(id.toString(), "", responseData.errMsg);
				});
			}
			else {
				handle.trySyncWait();
				unit.onOrderCB(id.toString(), "", responseData.errMsg);
			}
		}		
	}
	
	/**
	 * Same id and handle scheme as SubmitOrder, with its own id.
	 */
	public OMHandle cancelOrder(final OrderUnit unit, String acctType, String acct, String orderNo) {
		final int id = _seqId.nextId();
		final OMHandleImp handle = new OMHandleImp(Integer.toString(id));
		_idToUnitDict.put(id, unit);
		_idToHandleDict.put(id, handle);
		
		try {
			try {
				cancelOrder(acctType, acct, orderNo, (resp, arg) -> onCancelCB(resp, arg), id);
			}
			catch (RuntimeException ex) {
				handle.needSync();
				
				// A message is always given, since an empty one would read as a successful cancel.
				getExceptionExecutor().execute(() -> 
					onCancelCB(new CancelSingleOrderResponse(99, orderNo, "", String.valueOf(ex.getMessage())), id));

			}
		}
		catch(Throwable ex) {
			
		}

		return handle;		
	}
	
	/**
	 * A retCode of 0 reaches the unit as an empty errMsg, which the unit reads as success.
	 */
	private void onCancelCB(final CancelSingleOrderResponse responseData, Object arg) {
		final Integer id = (Integer)arg;
		final OrderUnit unit = _idToUnitDict.get(id);		
		_idToUnitDict.remove(id);
		
		final OMHandleImp handle = _idToHandleDict.get(id);		
		_idToHandleDict.remove(id);
		
		Executor executor = unit.executor();
		if (executor != null) {
			executor.execute(() -> {
				handle.trySyncWait();
				unit.onCancelCB(id.toString(), responseData.retCode == 0 ? "" : responseData.errMsg);
			});
		}
		else {
			handle.trySyncWait();
			unit.onCancelCB(id.toString(), responseData.retCode == 0 ? "" : responseData.errMsg);
		}
	}	
	
	public void subOrderUpdate(String acctType, String acct) {
		try {
			_js.subOrderUpdate(acctType, acct);
		} catch (JStrategyRuntimeException e) {
			// Without order updates no order of this account could progress: the caller is told.
			_js.getLogger().error(String.format("subOrderUpdate %s %s failed : %s", acctType, acct, e.getMessage()));
			throw e;
		}
	}
	
	/**
	 * Thin wrappers pass the id as arg so the platform returns it to the reply handler.
	 */
	private void submitOrder(OrderRequest request, ResponseHandler<SingleOrderResponse> handler, Object arg) throws JStrategyRuntimeException {	
		_js.submitOrder(request, handler, arg);
	}
	
	private void cancelOrder(String acctType, String acct, String orderNo, ResponseHandler<CancelSingleOrderResponse> handler,
			Object arg) throws JStrategyRuntimeException 
	{
		_js.cancelOrder(acctType, acct, orderNo, handler, arg);
	}
	
	/**
	 * _hasRelease starts true, so trySyncWait does nothing unless needSync was called.
	 */
	private class OMHandleImp implements OMHandle {
		String _id = "";
		AtomicBoolean _hasRelease = new AtomicBoolean(true);
		
		public void needSync() {
			_hasRelease.set(false);
		}
		
		public OMHandleImp(String id) {
			_id = id;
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
		 * Sleeps once for 500 ms at most; release() during the sleep does not end it early. An
		 * interrupt is logged and the thread's interrupt flag restored.
		 */
		public void trySyncWait() {
			if (!_hasRelease.get()) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
			}
		}
	}
}
