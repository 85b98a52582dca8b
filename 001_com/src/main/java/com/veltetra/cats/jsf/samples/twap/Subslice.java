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
 * Works one target quantity through time-ordered price tasks with at most one live order. Its
 * state changes run on _executor when set, otherwise on the calling or timer thread.
 */
public class Subslice implements OrderUnit {
    
    private Executor _executor = null;
    
    private String _sliceId = "";
    
    private String _acctType = "";
    
    private String _acct = "";
    
    private String _symbol = "";
    
    private TradeSide _tradeSide;
    
    private Integer _targetQty = 0;
    
    private int _lotSize = 100;
    
    private float _tickSize = 0.01f;
    
    private Tuple2<Integer, Integer>[] _ocTimes = null;
    
    private Map<String, OrderUpdateData> _orderUpdateDict = new HashMap<String, OrderUpdateData>();
    
    private List<Tuple2<Integer, SmartPrice>> _tasks = new ArrayList<Tuple2<Integer, SmartPrice>>();
    
    private int _curTaskIdx = -1;
    
    private String _curOrderId = "";
    
    private String _curOrderNo = "";
    
    private OrderUpdateData _curOrderUpdate = null;
    
    private int _curFrozenQty = 0;
    
    private String _curCancelId = "";
    
    private int _cancelRetryCnt = 2;
    
    private int _status = -1;
    
    private boolean _isAbort = false;
    
    private SubsliceFinishCallback _finishCallback = null;
    
    private Logger _logger;
    
    private static Object _idLock = new Object();
    
    private static int _CurrentSliceId = 0;
    
    /**
     * One static counter shared by all slices, so ids are unique in the process and start at "1".
     */
    private static String sliceId() {
        synchronized(_idLock) {
            _CurrentSliceId ++;
            return Integer.toString(_CurrentSliceId);
        }
    }
    
    
    public Subslice(Executor executor, String acctType, String acct, String symbol, TradeSide tradeSide, Integer targetQty, int lotSize, float tickSize, Tuple2<Integer, Integer>[] octimes) {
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
    
    private void log(String msg) {
        JSWrapper.getLogger().info(msg);
    }
    
    /**
     * -1：未开始 0：执行中，1：完成 2：执行失败 3：中止
     */
    public int getStatus() {
        return _status;
    }
    
    public String getSliceId() {
        return _sliceId.toString();
    }
    
    public int getTargetQty(){
        return _targetQty;
    }
    
    /**
     * 已成交量
     */
    public int filledQty() {
        return _orderUpdateDict.values().stream().mapToInt(x -> x.filledQty ).sum();
    }
    
    /**
     * 已下单但未成交数量
     */
    public int pendingQty() {
        // An order with status 5 counts as nothing pending; otherwise pending is qty minus filled
        // minus cancelled.
        return _orderUpdateDict.values().stream().mapToInt(x -> x.status == 5 ? 0 : (x.qty - x.filledQty - x.cancelQty)   ).sum();
    }
    
    /**
     * 已冻结数量
     */
    public int fronzenQty() {
        return _curFrozenQty;
    }
    
    private String cancel() {
        if (_curOrderId != null && !_curOrderId.isEmpty() && _curOrderUpdate != null &&  (!MarketUtils.isOrderUpdateFinish(_curOrderUpdate.status)))
        {
            log("[subslice " + _sliceId +"] cancel " + _curOrderUpdate.orderNo);
            OMHandle handle = OrderManager.singleton().cancelOrder(this, _acctType, _acct, _curOrderUpdate.orderNo);
            _curCancelId = handle.getID();
            handle.release();
            return _curCancelId;
        }
        return "";
    }
    
    private void order(Tuple2<Integer, SmartPrice> task) {
        // Example: target 1000, filled 300, pending 200, frozen 0 gives 500. For a buy, 550 with
        // lot 100 becomes 500. Sells are not rounded.
        int targetQty = _targetQty - filledQty() - pendingQty() - fronzenQty();
        if (OrderUtils.isBuyTradeSide(_tradeSide))
        {
            targetQty = roundQty(targetQty);
        }
        if (targetQty > 0)
        {
            // Abort is only checked while quantity remains; a slice that reached its target
            // reports status 1 even if aborted.
            if (_isAbort)
            {
                _status = 3;
                log(String.format("[subslice %s] abort", _sliceId));
                _finishCallback.onSubsliceFinish(_sliceId, _status);
                return;
            }
            // NONE is the 100% task that start appends; reaching it ends the slice with status 1
            // even if quantity remains.
            if (task.item2().getPriceType() == SmartPriceType.NONE)
            {
                _status = 1;
                log(String.format("[subslice %s] all execution has finish", _sliceId));
                _finishCallback.onSubsliceFinish(_sliceId, _status);
                return;
            }
            // Cleared before submitting, so onOrderUpdate ignores updates until onOrderCB supplies
            // the new orderNo.
            _curOrderNo = "";
            _curOrderUpdate = null;
            double price = getPrice(task.item2().getPriceType());
            if (price > 0.0)
            {
                log("[subslice " + _sliceId + "] subimt order targetqty "+targetQty);
                // The offset is in ticks: 10.00 with offset -2 and tick 0.01 gives 9.98, then it
                // is clamped to the limit prices.
                price = roundLimitPrice(price + task.item2().getOffset() * _tickSize);
                OMHandle handle = OrderManager.singleton().SubmitOrder(this, _acctType, _acct, _symbol, _tradeSide, PriceType.STOCK_LIMIT, price, targetQty, null, "");
                _curOrderId = handle.getID();
                handle.release();
                // Holds the submitted quantity until the first update arrives, when pendingQty
                // starts counting it, or until an order error clears it.
                _curFrozenQty = targetQty;
            }
            else
            {
                log(String.format("[subslice %s] fetch %s realMD price failed", _sliceId, _symbol));
                // _curTaskIdx has already advanced, so a task without a price is skipped and the
                // next task is tried.
                loop();
            }
        }
        else
        {
            _status = 1;
            log(String.format("[subslice %s] target complete", _sliceId));
            _finishCallback.onSubsliceFinish(_sliceId, _status);
        }
    }
    
    private double getPrice(SmartPriceType type)
    {
        // 0 means no price; order treats it as a fetch failure. Index 0 is the best bid or ask.
        double price = 0.0;
        RealMarketData md = MDManager.singleton().getRealMD(_symbol);
        if (md == null)
        {
            log("no realMD data for " + _symbol);
            return price;
        }
        switch (type)
        {
            case LASTPRICE :
                price = md.lastPrice;
                break;
            case PENDINGPRICE:
                price = OrderUtils.isBuyTradeSide(_tradeSide) ? md.bidPrices[0] : md.askPrices[0];
                break;
            case EATINGPRICE:
                price = OrderUtils.isBuyTradeSide(_tradeSide) ? md.askPrices[0] : md.bidPrices[0];
                break;
        }
        return price;
    }
    
    private double roundLimitPrice(double price)
    {
        RealMarketData md = MDManager.singleton().getRealMD(_symbol);
        if (md == null)
        {
            return price;
        }
        if (price > md.upperLimit)
            return md.upperLimit;
        if (price < md.lowerLimit)
            return md.lowerLimit;
        return price;
    }
    
    private int roundQty(int qty)
    {
        // Integer division truncates toward zero: 250 with lot 100 gives 200, and -150 gives -100.
        return qty / _lotSize* _lotSize;
    }
    
    /**
     * Runs only once, from status -1. The caller's map is copied, and a NONE task at 100% is
     * added, replacing any caller entry at 100. With duration 600 and percent 50, the task time is
     * 300 market seconds after now, converted back through _ocTimes. Times of 0 or less are
     * dropped.
     */
    public boolean start(int duration, Map<Double, SmartPrice> percentToPrice, SubsliceFinishCallback callback) {
        if (_status != -1)
            return false;
        _status = 0;
        _finishCallback = callback;
        
        Map<Double, SmartPrice> copyPrice = new HashMap<Double, SmartPrice>();
        for(Double p : percentToPrice.keySet()) { copyPrice.put(p, percentToPrice.get(p)); }
        copyPrice.put(100d, new SmartPrice(SmartPriceType.NONE, 0));
        // Sorted ascending so _tasks is in time order, which loop depends on.
        List<Double> percents = copyPrice.keySet().stream().sorted().collect(Collectors.toList());
        int curSecv = TimeUtils.toMktSecv(TimeUtils.currentTime(), _ocTimes);
        for (Double percent : percents) {
            int time = TimeUtils.fromMktSecv((int)((curSecv + duration * percent / 100.0)), _ocTimes);
            if (time > 0)
            {
                _tasks.add(new Tuple2<>(time, copyPrice.get(percent)));
            }
        }
        
        if (_executor != null)
            _executor.execute(() -> { loop(); });
        else
            loop();
        return true;
    }
    
    public void abort() {
        _isAbort = true;
    }

    void onWait(int sec) {
        // A one-shot Timer, with its own thread, for each wait; it is cancelled after it fires.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (_executor != null)
                    _executor.execute(() -> { loop(); });
                else
                    loop();
                timer.cancel();
            }
        }, sec * 1000);
    }
    
    /**
     * A due task first cancels any live order. The next order is placed only when onOrderUpdate
     * sees that order finished and re-enters here. Once aborted, waits are skipped so order() can
     * report the abort.
     */
    void loop() {
        if (_curTaskIdx + 1 >= _tasks.size()) {
            // finish
            _status = 1;
            log(String.format("[subslice %s] all execution has finish", _sliceId));
            _finishCallback.onSubsliceFinish(_sliceId, _status);
            return ;
        }
        Tuple2<Integer, SmartPrice> task = _tasks.get(_curTaskIdx + 1);
        int cur = TimeUtils.currentTime();
        
        if (task.item1() > cur && !_isAbort) {
            onWait(TimeUtils.toSecv(task.item1()) - TimeUtils.toSecv(cur));
        } else {
            // An empty result means no live order was found, so the next task can be placed at
            // once.
            if (cancel().isEmpty())
            { // no pending order  
                _curTaskIdx ++;
                order(task);
            }
        }
    }
    
    @Override
    public Executor executor() {
        return _executor;
    }

    @Override
    public void onOrderCB(String id, String orderNo, String msg) {
        // Callbacks for earlier order ids are ignored.
        if (id.equals(_curOrderId)) {
            if (orderNo == null || orderNo.isEmpty()) {
                 // order error
                log("[subslice " + _sliceId +"] order error "+msg);
                _curOrderId  = "";
                _curFrozenQty = 0;
                
                loop();
            } else {
                log("[subslice " + _sliceId +"] order callback " + orderNo);
                _curOrderNo = orderNo;
            }
        }
    }

    @Override
    public void onCancelCB(String id, String errMsg) {
        if (_curCancelId != null && !_curCancelId.isEmpty() && _curCancelId.equals(id)) {
            // Decremented on every matching response. A success waits for the finished order
            // update; a failure retries while the count stays above 0. Starting at 2, the second
            // failure ends the slice with status 2.
            _cancelRetryCnt --;
            if (errMsg != null && !errMsg.isEmpty()) {
                if (_cancelRetryCnt > 0)
                {
                    loop();
                }
                else
                {
                    _status = 2;
                    log(String.format("[subslice %s] cancel order failed and abort", _sliceId));
                    _finishCallback.onSubsliceFinish(_sliceId, _status);
                }
            }
        } 
    }

    @Override
    public void onOrderUpdate(String id, OrderUpdateData orderUpdate) {
        if (_curOrderNo != null && !_curOrderNo.isEmpty() && _curOrderNo.equals(orderUpdate.orderNo)) 
        {
            // The first update for the current order clears the frozen quantity, now counted by
            // pendingQty. It then calls loop, which schedules the wait for the next task.
            boolean isNewUpdate = _curOrderUpdate == null;
            _curOrderUpdate = orderUpdate;
            _orderUpdateDict.put(orderUpdate.orderNo, orderUpdate);
            if (isNewUpdate) {
                _curFrozenQty = 0;
                loop();
            } else if (_curCancelId != null && !_curCancelId.isEmpty() && MarketUtils.isOrderUpdateFinish(orderUpdate.status))
            {
                log(String.format("[subslice %s] %s cancelled", _sliceId, orderUpdate.orderNo));
                _curCancelId = "";
                _cancelRetryCnt = 2;
                loop();
            }
        } 
    }
}
