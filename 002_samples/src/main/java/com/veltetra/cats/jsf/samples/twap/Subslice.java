package com.veltetra.cats.jsf.samples.twap;

import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.RealMarketData;
import com.veltetra.cats.jsf.api.common.orderrequest.PriceType;
import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;
import com.veltetra.cats.jsf.samples.mng.MDManager;
import com.veltetra.cats.jsf.samples.mng.OMHandle;
import com.veltetra.cats.jsf.samples.mng.OrderManager;
import com.veltetra.cats.jsf.samples.mng.OrderUnit;
import com.veltetra.cats.jsf.samples.mng.SmartPrice;
import com.veltetra.cats.jsf.samples.mng.SmartPriceType;
import com.veltetra.cats.jsf.samples.utils.JSWrapper;
import com.veltetra.cats.jsf.samples.utils.MarketUtils;
import com.veltetra.cats.jsf.samples.utils.OrderUtils;
import com.veltetra.cats.jsf.samples.utils.TimeUtils;
import com.veltetra.cats.jsf.samples.utils.Tuple2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import org.slf4j.Logger;

/**
 * Subslice class
 * Works one target quantity through time-ordered price tasks with at most one live order. Its
 * state changes run on _executor when set, otherwise on the calling or timer thread.
 */
public class Subslice implements OrderUnit
{
	/**
	 * Slice executor
	 */
	private Executor _executor = null;

	/**
	 * Unique id
	 */
	private String _sliceId = "";

	/**
	 * Account type
	 */
	private String _acctType = "";

	/**
	 * Account
	 */
	private String _acct = "";

	/**
	 * Symbol
	 */
	private String _symbol = "";

	/**
	 * Trade side
	 */
	private TradeSide _tradeSide;

	/**
	 * Target quantity
	 */
	private Integer _targetQty = 0;

	/**
	 * Lot size
	 */
	private int _lotSize = 100;

	/**
	 * Tick size
	 */
	private float _tickSize = 0.01f;

	/**
	 * Open & close time. E.g. (0930,1130) (1300,1500)
	 */
	private Tuple2<Integer, Integer>[] _ocTimes = null;

	/**
	 * Order upate dict
	 */
	private Map<String, OrderUpdateData> _orderUpdateDict = new HashMap<>();

	/**
	 * Orders queue
	 */
	private List<Tuple2<Integer, SmartPrice>> _tasks = new ArrayList<>();

	/**
	 * Current task index
	 */
	private int _curTaskIdx = -1;

	/**
	 * Current order request id, the value is changed when executing an order
	 */
	private String _curOrderId = "";

	/**
	 * Current order No
	 */
	private String _curOrderNo = "";

	/**
	 * Current order update
	 */
	private OrderUpdateData _curOrderUpdate = null;

	/**
	 * Frozen quantity taken up by a suborder, the value is changed when executing an order,
	 * the value is be updated to 0 when arriving a order callback or order update
	 */
	private int _curFrozenQty = 0;

	/**
	 * Current cancellation request id, the value is changed when executing an cancellation
	 */
	private String _curCancelId = "";

	/**
	 * Retry count for cancelling an order
	 */
	private int _cancelRetryCnt = 2;

	/**
	 * Subslice status
	 * -1: init, 0: executing, 1: finish, 2: cancel order failed, 3: user has call abort
	 */
	private int _status = -1;

	/**
	 * Is aborted
	 */
	private boolean _isAbort = false;

	/**
	 * Callback
	 */
	private SubsliceFinishCallback _finishCallback = null;

	/**
	 * Logger
	 */
	private Logger _logger;

	/**
	 * Static, so one lock serves every Subslice and slice ids stay unique across all instances.
	 */
	private static Object _idLock = new Object();

	private static int _CurrentSliceId = 0;
	/**
	 * Ids count up from "1" in creation order.
	 */
	private static String sliceId()
	{
		synchronized (_idLock) {
			_CurrentSliceId++;
			return Integer.toString(_CurrentSliceId);
		}
	}

	/**
	 * Construction
	 * @param executor Executor
	 * @param acctType Accunt type
	 * @param acct Account
	 * @param symbol Symbol
	 * @param tradeSide Trade side
	 * @param targetQty Target quantity
	 * @param lotSize Lot size
	 * @param tickSize Tick size
	 * @param octimes Open & close time
	 */
	public Subslice(Executor executor, String acctType, String acct, String symbol, TradeSide tradeSide,
			Integer targetQty, int lotSize, float tickSize, Tuple2<Integer, Integer>[] octimes)
	{
		_sliceId = sliceId();
		_executor = executor;
		_acctType = acctType;
		_acct = acct;
		_symbol = symbol;
		_tradeSide = tradeSide;
		_targetQty = targetQty;
		_lotSize = lotSize;
		_tickSize = tickSize;
		_ocTimes = octimes;
	}

	private void log(String msg)
	{
		JSWrapper.getLogger().info(msg);
	}

	/**
	 * Get current status
	 * -1：未开始 0：执行中，1：完成 2：执行失败 3：中止
	 * @return E.g. status = 0
	 */
	public int getStatus()
	{
		return _status;
	}

	/**
	 * Get slice id
	 * @return E.g. sliceId = 1
	 */
	public String getSliceId()
	{
		return _sliceId;
	}

	/**
	 * Get target quantity
	 * @return Target quantity
	 */
	public int getTargetQty()
	{
		return _targetQty;
	}

	/**
	 * Filled quantity
	 * @return Filled quantity
	 */
	public int filledQty()
	{
		return _orderUpdateDict.values().stream().mapToInt(x -> x.filledQty).sum();
	}

 	/**
 	 * Pending quantity
 	 * @return Pending quantity
 	 */
	public int pendingQty()
	{
		// Status 5 counts as nothing pending; otherwise qty minus filled minus cancelled, e.g. qty
		// 500, filled 200, cancelled 100 gives 200.
		return _orderUpdateDict.values().stream().mapToInt(x -> (x.status == 5) ? 0 : (x.qty - x.filledQty - x.cancelQty)).sum();
	}

	/**
	 * Frozen quantity
	 * @return Frozen quantity
	 */
	public int frozenQty()
	{
		return _curFrozenQty;
	}

	/**
	 * Cancel currrent order
	 * @return Cancellation request id
	 */
	private String cancel()
	{
		if (_curOrderId != null && !_curOrderId.isEmpty() && _curOrderUpdate != null &&
				!(MarketUtils.isOrderUpdateFinish(_curOrderUpdate.status))) {
			log("[subslice " + _sliceId + "] cancel " + _curOrderUpdate.orderNo);
			OMHandle handle = OrderManager.singleton().cancelOrder(this, _acctType, _acct, _curOrderUpdate.orderNo);
			_curCancelId = handle.getID();
			handle.release();
			return _curCancelId;
		}
		return "";
	}

	/**
	 * Submit an new order
	 * @param task Task
	 */
	private void order(Tuple2<Integer, SmartPrice> task)
	{
		// Frozen covers an order that has been submitted but has no update in the dict yet, so it
		// is never counted twice. E.g. target 1000, filled 300, pending 200, frozen 0 gives 500.
		int targetQty = _targetQty - filledQty() - pendingQty() - frozenQty();
		// Only buy sides are rounded down to whole lots, e.g. 550 with lot 100 gives 500; sells
		// may send an odd lot.
		if (OrderUtils.isBuyTradeSide(_tradeSide))
			targetQty = roundQty(targetQty);
		if (targetQty > 0) {
			// Abort is only honoured while quantity remains; a completed target finishes with
			// status 1 instead.
			if (_isAbort) {
				_status = 3;
				log(String.format("[subslice %s] abort", _sliceId));
				_finishCallback.onSubsliceFinish(_sliceId, _status);
				return;
			}

			// The NONE task that start adds at 100% ends the slice without sending an order.
			if (task.item2().getPriceType() == SmartPriceType.NONE) {
				_status = 1;
				log(String.format("[subslice %s] all execution has finish", _sliceId));
				_finishCallback.onSubsliceFinish(_sliceId, _status);
				return;
			}

			// Clearing these drops updates from the previous order and makes the next matching
			// update count as the first one.
			_curOrderNo = "";
			_curOrderUpdate = null;

			double price = getPrice(task.item2().getPriceType());
			if (price > 0) {
				log("[subslice " + _sliceId + "] subimt order targetqty " + targetQty);

				// The offset is in ticks, e.g. 10.00 + 2 * 0.01 = 10.02, then clamped to the limit
				// prices.
				price = roundLimitPrice(price + task.item2().getOffset() * _tickSize);

				OMHandle handle = OrderManager.singleton().SubmitOrder(this, _acctType, _acct,
						_symbol, _tradeSide, PriceType.STOCK_LIMIT, price, targetQty, null, "");
				_curOrderId = handle.getID();
				handle.release();

				// Released to 0 by an order error in onOrderCB or by the first order update.
				_curFrozenQty = targetQty;
			} else {
				log(String.format("[subslice %s] fetch %s realMD price failed", _sliceId, _symbol));
				// The task index has already advanced, so loop moves on to the next task rather
				// than retrying this one.
				loop();
			}
		} else {
			_status = 1;
			log(String.format("[subslice %s] target complete", _sliceId));
			_finishCallback.onSubsliceFinish(_sliceId, _status);
		}
	}

	/**
	 * Get price
	 * @param type Price type
	 * @return Price
	 */
	private double getPrice(SmartPriceType type)
	{
		double price = 0;

		RealMarketData md = MDManager.singleton().getRealMD(_symbol);
		// Returning 0 makes order treat the price as a failed fetch.
		if (md == null) {
			log("no realMD data for " + _symbol);
			return price;
		}

		switch (type)
		{
		case LASTPRICE:
			price = md.lastPrice;
			break;

		case PENDINGPRICE:
			// Passive side: a buy joins the best bid and a sell joins the best ask.
			price = OrderUtils.isBuyTradeSide(_tradeSide) ? md.bidPrices[0] : md.askPrices[0];
			break;

		case EATINGPRICE:
			// Crossing side: a buy takes the best ask and a sell takes the best bid.
			price = OrderUtils.isBuyTradeSide(_tradeSide) ? md.askPrices[0] : md.bidPrices[0];
			break;

		// NONE and any other type leave the price at 0.
		default:
			break;
		}

		return price;
	}

	/**
	 * Round the price to the upperLimit or lowerLimit
	 * @param price Price
	 * @return Rounded price
	 */
	private double roundLimitPrice(double price)
	{
		RealMarketData md = MDManager.singleton().getRealMD(_symbol);
		if (md == null)
			return price;

		if (price > md.upperLimit)
			return md.upperLimit;

		if (price < md.lowerLimit)
			return md.lowerLimit;

		return price;
	}

	/**
	 * Lot size rounding
	 * @param qty Original quantity
	 * @return Rounded quantity
	 */
	private int roundQty(int qty)
	{
		// Integer division truncates, e.g. 250 / 100 * 100 = 200.
		return qty / _lotSize * _lotSize;
	}

	/**
	 * Start execution
	 * @param duration Execution duration
	 * @param percentToPrice Percent to smart price
	 * @return Execution result
	 */
	public boolean start(int duration, Map<Double, SmartPrice> percentToPrice, SubsliceFinishCallback callback)
	{
		// A subslice can start only once; later calls return false.
		if (_status != -1)
			return false;

		_status = 0;
		_finishCallback = callback;

		// Works on a copy so the caller's map is not changed by the entry added below.
		Map<Double, SmartPrice> copyPrice = new HashMap<>();
		for (Double p : percentToPrice.keySet())
			copyPrice.put(p, percentToPrice.get(p));

		// The 100% entry marks the end of the schedule and replaces any caller entry at 100.
		copyPrice.put(100.0, new SmartPrice(SmartPriceType.NONE, 0));

		// Ascending percents keep the tasks in time order, which loop relies on.
		List<Double> percents = copyPrice.keySet().stream().sorted().collect(Collectors.toList());

		int curSecv = TimeUtils.toMktSecv(TimeUtils.currentTime(), _ocTimes);
		for (Double percent : percents) {
			// E.g. now 094000 with sessions (0930,1130)(1300,1500) gives curSecv 600. Duration
			// 3600 at 50% gives 2400, which is 101000. Times past the last close come back as -1
			// and are dropped.
			int time = TimeUtils.fromMktSecv((int) (curSecv + (duration * percent / 100)), _ocTimes);
			if (time > 0)
				_tasks.add(new Tuple2<Integer, SmartPrice>(time, copyPrice.get(percent)));
		}

		if (_executor != null) {
			// With an executor the loop runs off the caller's thread; without one it runs inline.
			_executor.execute(() -> {
				loop();
			});
		} else {
			loop();
		}
		return true;
	}

	/**
	 * Abort actively
	 */
	public void abort()
	{
		_isAbort = true;
	}

	/**
	 * Wait until target time
	 * @param sec Second
	 */
	void onWait(int sec)
	{
		// Each wait uses its own Timer thread, which is cancelled after its single run.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run()
			{
				if (_executor != null) {
					_executor.execute(() -> {
						loop();
					});
				} else {
					loop();
				}
				timer.cancel();
			}
		}, sec * 1000);
	}

	/**
	 * Loop to continue new task or cancellation
	 */
	void loop()
	{
		if (_curTaskIdx + 1 >= _tasks.size()) {
			_status = 1;
			log(String.format("[subslice %s] all execution has finish", _sliceId));
			_finishCallback.onSubsliceFinish(_sliceId, _status);
			return;
		}

		Tuple2<Integer, SmartPrice> task = _tasks.get(_curTaskIdx + 1);
		int cur = TimeUtils.currentTime();
		// A future task is waited for unless aborting. Otherwise any live order is cancelled
		// first. The next task runs only when nothing needed cancelling; after a cancel,
		// onOrderUpdate or onCancelCB calls loop again.
		if (task.item1() > cur && !_isAbort) {
			onWait(TimeUtils.toSecv(task.item1()) - TimeUtils.toSecv(cur));
		} else if (cancel().isEmpty()) {
			_curTaskIdx++;
			order(task);
		}
	}

	/**
	 * Get executor
	 * @return Executor
	 */
	@Override
	public Executor executor()
	{
		return _executor;
	}

	/**
	 * Order callback
	 */
	@Override
	public void onOrderCB(String id, String orderNo, String msg)
	{
		// Callbacks for any request other than the current order are ignored.
		if (id.equals(_curOrderId)) {
			// An empty order number means the order was rejected: release the frozen quantity and
			// move on.
			if (orderNo == null || orderNo.isEmpty()) {
				log("[subslice " + _sliceId + "] order error " + msg);
				_curOrderId = "";
				_curFrozenQty = 0;
				loop();
			} else {
				log("[subslice " + _sliceId + "] order callback " + orderNo);
				_curOrderNo = orderNo;
			}
		}
	}

	/**
	 * Cancel order callback
	 */
	@Override
	public void onCancelCB(String id, String errMsg)
	{
		if (_curCancelId == null || _curCancelId.isEmpty() || !_curCancelId.equals(id))
			return;

		// Decremented on every matching callback, success or error. It is reset to 2 only when the
		// cancelled order reports finished.
		_cancelRetryCnt--;
		if (errMsg != null && !errMsg.isEmpty()) {
			// Starting from 2, the first error retries through loop and the second ends the slice
			// with status 2.
			if (_cancelRetryCnt > 0) {
				loop();
			} else {
				_status = 2;
				log(String.format("[subslice %s] cancel order failed and abort", _sliceId));
				_finishCallback.onSubsliceFinish(_sliceId, _status);
			}
		}
	}

	/**
	 * Order update
	 */
	@Override
	public void onOrderUpdate(String id, OrderUpdateData orderUpdate)
	{
		// Only updates for the current order number are used.
		if (_curOrderNo == null || _curOrderNo.isEmpty() || !_curOrderNo.equals(orderUpdate.orderNo))
			return;

		boolean isNewUpdate = _curOrderUpdate == null;
		_curOrderUpdate = orderUpdate;

		// Keyed by order number, so each order's latest update replaces earlier ones and the sums
		// count each order once.
		_orderUpdateDict.put(orderUpdate.orderNo, orderUpdate);

		// The first update puts the order's quantity into the dict, so the frozen quantity is
		// released here.
		if (isNewUpdate) {
			_curFrozenQty = 0;
			loop();
		} else if (_curCancelId != null && !_curCancelId.isEmpty() && MarketUtils.isOrderUpdateFinish(orderUpdate.status)) {
			log(String.format("[subslice %s] %s cancelled", _sliceId, orderUpdate.orderNo));
			_curCancelId = "";
			_cancelRetryCnt = 2;
			loop();
		}
	}
}
