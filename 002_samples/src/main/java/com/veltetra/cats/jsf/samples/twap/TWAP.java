/*
 * TWAP splits a target quantity into time slices measured in market seconds, which skip the breaks
 * between sessions, and gives each slice a cumulative quantity due by its end. run validates the
 * order, plans the slices and subscribes market data, then next either waits on a Timer for a
 * slice's begin or starts a Subslice for whatever is still unfilled. Each Subslice reports back
 * through onSubsliceFinish, which adds its fill and moves on to the next slice or calls finish.
 * All state changes are synchronized on this object and go through post, so they run on _executor
 * when one is given and inline otherwise.
 */
package com.veltetra.cats.jsf.samples.twap;

import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;
import com.veltetra.cats.jsf.samples.mng.MDManager;
import com.veltetra.cats.jsf.samples.mng.OrderManager;
import com.veltetra.cats.jsf.samples.mng.SmartPrice;
import com.veltetra.cats.jsf.samples.mng.SmartPriceType;
import com.veltetra.cats.jsf.samples.utils.JSWrapper;
import com.veltetra.cats.jsf.samples.utils.MarketUtils;
import com.veltetra.cats.jsf.samples.utils.TimeUtils;
import com.veltetra.cats.jsf.samples.utils.Tuple2;
import com.veltetra.cats.jsf.samples.utils.Tuple3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;

/**
 * TWAP execution
 * Spreads the target quantity evenly over the market time between the begin and end time. Each
 * slice is one Subslice working the quantity due by the slice's end, so what an earlier slice
 * left unfilled is carried into the next one. Its state changes run on _executor when set.
 */
public class TWAP implements SubsliceFinishCallback
{
	/**
	 * Slice length in market seconds
	 */
	private static final int SLICE_SECONDS = 60;

	/**
	 * Price tasks of every slice: join the best price first, follow the last price at half time
	 * and cross the spread near the end
	 */
	private static final Map<Double, SmartPrice> PERCENT_TO_PRICE = new HashMap<>();
	/**
	 * The keys are percentages of a slice's time. The same map is handed to every Subslice.start,
	 * so all slices follow the same price schedule.
	 */
	static
	{
		PERCENT_TO_PRICE.put(0.0, new SmartPrice(SmartPriceType.PENDINGPRICE, 0));
		PERCENT_TO_PRICE.put(50.0, new SmartPrice(SmartPriceType.LASTPRICE, 0));
		PERCENT_TO_PRICE.put(80.0, new SmartPrice(SmartPriceType.EATINGPRICE, 0));
	}

	/**
	 * When this is null, post runs every task inline on the calling thread.
	 */
	private Executor _executor = null;
	private String _acctType = "";
	private String _acct = "";
	private String _symbol = "";
	private TradeSide _tradeSide;
	private int _targetQty = 0;

	/**
	 * Begin & end time, hhmmss format, e.g. 93000 and 145500
	 */
	private int _beginTime = 0;
	private int _endTime = 0;

	private int _lotSize = 100;
	private float _tickSize = 0.01f;
	/**
	 * These are the symbol's session times, filled by run. Every conversion between hhmmss and
	 * market seconds uses them.
	 */
	private Tuple2<Integer, Integer>[] _ocTimes = null;

	/**
	 * Slices: (begin market seconds, end market seconds, quantity due by the end)
	 */
	private List<Tuple3<Integer, Integer, Integer>> _slices = new ArrayList<>();
	/**
	 * Stays -1 until the first slice starts; onSubsliceFinish adds one to it to pick the next
	 * slice.
	 */
	private int _curSliceIdx = -1;
	private Subslice _curSlice = null;

	/**
	 * Filled quantity of the finished slices
	 */
	private int _filledQty = 0;

	/**
	 * Holds only the most recent begin-time wait. Both stop and finish cancel it.
	 */
	private Timer _timer = null;
	/**
	 * Set once by run and never cleared, so together with _isFinish it makes run a one-time call.
	 */
	private boolean _isRunning = false;
	private boolean _isStop = false;
	private boolean _isFinish = false;
	private Runnable _finishCallback = null;
	private String _errMsg = "";

	/**
	 * Construction
	 * @param executor Executor
	 * @param acctType Account type
	 * @param acct Account
	 * @param symbol Symbol
	 * @param tradeSide Trade side
	 * @param targetQty Target quantity
	 * @param beginTime Begin time, e.g. 93000
	 * @param endTime End time, e.g. 145500
	 */
	public TWAP(Executor executor, String acctType, String acct, String symbol, TradeSide tradeSide,
			int targetQty, int beginTime, int endTime)
	{
		// Nothing is checked here; run validates the arguments and reports problems through
		// getErrMsg.
		_executor = executor;
		_acctType = acctType;
		_acct = acct;
		_symbol = symbol;
		_tradeSide = tradeSide;
		_targetQty = targetQty;
		_beginTime = beginTime;
		_endTime = endTime;
	}

	private void log(String msg)
	{
		JSWrapper.getLogger().info(msg);
	}

	/**
	 * Why run returned false
	 * @return Error message
	 */
	public String getErrMsg()
	{
		return _errMsg;
	}

	/**
	 * Plan the slices, subscribe the market data and start
	 * @param onFinish Called once when the execution has finished or stopped
	 * @return Started or not
	 */
	public synchronized boolean run(Runnable onFinish)
	{
		// Each rejection sets _errMsg and returns false before any subscription or slice exists,
		// so a rejected run leaves nothing to clean up.
		if (_isRunning || _isFinish) {
			_errMsg = "TWAP has already run";
			return false;
		}
		if (OrderManager.singleton() == null || MDManager.singleton() == null) {
			_errMsg = "OrderManager and MDManager must be initialized before TWAP";
			return false;
		}
		if (_tradeSide == null || _tradeSide == TradeSide.INVALID) {
			_errMsg = "invalid trade side";
			return false;
		}
		if (_targetQty <= 0) {
			_errMsg = "invalid target quantity " + _targetQty;
			return false;
		}
		if (!TimeUtils.isValidTime(_beginTime) || !TimeUtils.isValidTime(_endTime) || _beginTime >= _endTime) {
			_errMsg = String.format("invalid time %d - %d", _beginTime, _endTime);
			return false;
		}

		// The tick size and lot size come from the symbol rather than the field defaults, and they
		// are read before the planning below divides by the lot size.
		_ocTimes = MarketUtils.getOCTimes(_symbol);
		Tuple2<Float, Integer> tickAndLot = MarketUtils.getTickAndLotSize(_symbol);
		_tickSize = tickAndLot.item1();
		_lotSize = tickAndLot.item2();

		// In market seconds a time in a break counts as the next open and a time after the close
		// as the close. A late start begins now.
		int begin = Math.max(TimeUtils.toMktSecv(_beginTime, _ocTimes), TimeUtils.toMktSecv(TimeUtils.currentTime(), _ocTimes));
		int end = TimeUtils.toMktSecv(_endTime, _ocTimes);
		if (begin >= end) {
			_errMsg = String.format("no market time left between %d and %d", _beginTime, _endTime);
			return false;
		}

		// One slice a SLICE_SECONDS, but no more slices than lots; the due quantity is whole lots
		// and the last slice is due the whole target.
		int count = Math.max(1, Math.min((end - begin) / SLICE_SECONDS, _targetQty / _lotSize));
		// The products here are computed in long so they cannot overflow int before the division.
		long lots = _targetQty / _lotSize;
		for (int i = 0; i < count; i++) {
			// Slice bounds are integer divisions of the same span, so neighbouring slices share a
			// boundary and the last one ends exactly at end.
			int sliceBegin = (int) (begin + (long) (end - begin) * i / count);
			int sliceEnd = (int) (begin + (long) (end - begin) * (i + 1) / count);
			int due = (i == count - 1) ? _targetQty : (int) (lots * (i + 1) / count * _lotSize);
			_slices.add(new Tuple3<Integer, Integer, Integer>(sliceBegin, sliceEnd, due));
		}

		// Subscribed once for the whole run; finish unsubscribes it.
		MDManager.singleton().subRealMD(_symbol, null);

		_finishCallback = onFinish;
		_isRunning = true;
		log(String.format("[twap] %s side %s targetqty %d from %d to %d in %d slices", _symbol,
				_tradeSide.getValue(), _targetQty, TimeUtils.fromMktSecv(begin, _ocTimes), TimeUtils.fromMktSecv(end, _ocTimes), count));
		// With an executor, the first slice starts there after run returns. Without one, next runs
		// inline while this reentrant lock is still held.
		post(() -> next(0));
		return true;
	}

	/**
	 * Stop: the running slice is aborted and cancels its live order, then the finish callback runs
	 */
	public synchronized void stop()
	{
		// Does nothing before run, after an earlier stop, or when run was rejected.
		if (!_isRunning || _isStop)
			return;
		_isStop = true;
		// Cancelling the timer keeps a pending begin-time wait from starting a slice; next also
		// returns early once _isStop is set.
		if (_timer != null)
			_timer.cancel();

		Subslice slice = _curSlice;
		// There is no slice to abort, for example while waiting for a slice's begin, so the run
		// finishes directly.
		if (slice == null) {
			post(() -> finish());
			return;
		}
		log(String.format("[twap] stop, abort subslice %s", slice.getSliceId()));
		slice.abort();
		// The slice sees the abort in its next loop; looping now skips its pending wait.
		post(() -> slice.loop());
	}

	private void post(Runnable task)
	{
		// Tasks run in submission order only as far as the executor keeps it. Without an executor
		// each task runs before post returns.
		if (_executor != null)
			_executor.execute(task);
		else
			task.run();
	}

	/**
	 * Start the slice idx, or wait for its begin time. Slices whose end has passed are skipped;
	 * their quantity is still due in the next one.
	 */
	private synchronized void next(int idx)
	{
		// A timer task or a posted call can arrive after stop or finish, and this check turns it
		// into nothing.
		if (_isStop || _isFinish)
			return;

		int cur = TimeUtils.currentTime();
		int curSecv = TimeUtils.toMktSecv(cur, _ocTimes);
		// The quantity due is cumulative, so skipping ended slices moves their quantity into the
		// slice chosen here. The last slice is never skipped, even after the end time.
		while (idx < _slices.size() - 1 && _slices.get(idx).item2() <= curSecv)
			idx++;

		Tuple3<Integer, Integer, Integer> slice = _slices.get(idx);
		int beginTime = TimeUtils.fromMktSecv(slice.item1(), _ocTimes);
		// The slice's begin is still ahead, so a timer waits for it. The delay is the difference
		// in seconds of day between the begin and now.
		if (beginTime > cur) {
			int sliceIdx = idx;
			// A one-shot Timer, like Subslice's waits; stop cancels it.
			Timer timer = new Timer();
			_timer = timer;
			timer.schedule(new TimerTask() {
				public void run()
				{
					// Cancelling from inside the task ends this timer's thread once it has fired.
					timer.cancel();
					post(() -> next(sliceIdx));
				}
			}, (TimeUtils.toSecv(beginTime) - TimeUtils.toSecv(cur)) * 1000L);
			return;
		}

		_curSliceIdx = idx;
		// For example, a slice due 300 after earlier slices filled 180 works 120.
		int qty = slice.item3() - _filledQty;
		// This recursive call stays under the same reentrant lock. The last slice with nothing
		// left to work ends the run.
		if (qty <= 0) {
			// Ahead of the schedule: nothing is due until the next slice.
			if (idx + 1 < _slices.size())
				next(idx + 1);
			else
				finish();
			return;
		}

		_curSlice = new Subslice(_executor, _acctType, _acct, _symbol, _tradeSide, qty, _lotSize, _tickSize, _ocTimes);
		log(String.format("[twap] slice %d/%d subslice %s targetqty %d", idx + 1, _slices.size(), _curSlice.getSliceId(), qty));
		// The duration is the market seconds left until the slice's end, with a floor of 1. This
		// covers a last slice entered after its end, such as end 360 at now 365.
		_curSlice.start(Math.max(slice.item2() - curSecv, 1), PERCENT_TO_PRICE, this);
	}

	/**
	 * Subslice finished: go on with the next slice, or finish after the last one, a stop or a
	 * failed cancellation
	 */
	@Override
	public synchronized void onSubsliceFinish(String sliceId, int status)
	{
		// An aborted slice can report again when its pending wait fires, so only the current
		// slice counts, once.
		if (_curSlice == null || !_curSlice.getSliceId().equals(sliceId))
			return;

		// The fill is added once per slice because the guard above ignores repeat and stale
		// reports.
		_filledQty += _curSlice.filledQty();
		_curSlice = null;
		log(String.format("[twap] subslice %s finished, status %d, filledqty %d/%d", sliceId, status, _filledQty, _targetQty));

		// A status of 2 stops the run and is also recorded for getErrMsg.
		if (status == 2)
			_errMsg = "subslice " + sliceId + " cancel order failed";

		// The run finishes on a stop, a failed cancel, a reached target or the last slice.
		// Otherwise the next slice starts, and next skips any slices whose end has already passed.
		if (_isStop || status == 2 || _filledQty >= _targetQty || _curSliceIdx + 1 >= _slices.size())
			finish();
		else
			next(_curSliceIdx + 1);
	}

	private synchronized void finish()
	{
		// Reached from stop, from next and from onSubsliceFinish, but only the first call
		// unsubscribes and runs the callback.
		if (_isFinish)
			return;
		_isFinish = true;
		if (_timer != null)
			_timer.cancel();
		MDManager.singleton().unsubRealMD(_symbol);
		log(String.format("[twap] %s finished, filledqty %d/%d", _symbol, _filledQty, _targetQty));

		// Posted, so the callback runs without this lock and after the caller's current work.
		if (_finishCallback != null)
			post(_finishCallback);
	}
}
