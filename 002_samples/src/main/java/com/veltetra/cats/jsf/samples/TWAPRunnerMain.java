/*
 * Runs one TWAP for a configured account, symbol, side and target quantity between a begin and an
 * end time. onPrepare declares the arguments with the field values as defaults, and onInit
 * overwrites the fields from the supplied values. onInit then initialises the helper managers,
 * subscribes to order updates and starts the TWAP on a single-thread executor. The TWAP's
 * completion callback moves it to the finished set, and onFini stops running TWAPs, waits a
 * bounded time, then shuts the executor down.
 */
package com.veltetra.cats.jsf.samples;

import com.veltetra.cats.jsf.api.common.argument.ArgValue;
import com.veltetra.cats.jsf.api.common.argument.ModifyStage;
import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;
import com.veltetra.cats.jsf.samples.mng.MDManager;
import com.veltetra.cats.jsf.samples.mng.OrderManager;
import com.veltetra.cats.jsf.samples.twap.TWAP;
import com.veltetra.cats.jsf.samples.utils.JSWrapper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TWAPRunnerMain extends JStrategy{
    /**
     * The completion callback and the stop loop in onFini change or walk these sets while
     * synchronized on this object.
     */
    Set<TWAP> _runningTwaps = new HashSet<>();
    Set<TWAP> _finishedTwaps = new HashSet<>();
    ExecutorService _executor;

    String _acctType = "S0";
    String _acct = "s000001";
    String _symbol = "600030.SH";
    int _targetQty = 100000;
    String _tradeSide = "1";
    int _beginTime = 93000;
    int _endTime = 145500;

    final String _acctTypeKey = "acctType";
    final String _acctKey = "acct";
    final String _symbolKey = "symbol";
    final String _tradeSideKey = "tradeSide";
    final String _targetQtyKey = "targetQty";
    final String _beginTimeKey = "beginTime";
    /**
     * The end-time argument is named finishTime, not endTime, so callers must supply it under that
     * key.
     */
    final String _endTimeKey = "finishTime";

    @Override
    public int onPrepare() {
        addArgument(_acctTypeKey, ModifyStage.START, _acctType);
        addArgument(_acctKey, ModifyStage.START, _acct);
        addArgument(_symbolKey, ModifyStage.START, _symbol);
        addArgument(_tradeSideKey, ModifyStage.START, _tradeSide);
        addArgument(_targetQtyKey, ModifyStage.START, _targetQty);
        addArgument(_beginTimeKey, ModifyStage.START, _beginTime);
        addArgument(_endTimeKey, ModifyStage.START, _endTime);

        return 0;
    }

    @Override
    public int onInit(Map<String, ArgValue> argumentMap) {
        // Fields absent from the map keep their defaults, so the steps below see either the
        // supplied value or the preset one.
        config(argumentMap, "init");

        // init wrappers provided by user

        JSWrapper.init(this);
        OrderManager.init(this);
        MDManager.init(this);


        // subscribe real order update request

        OrderManager.singleton().subOrderUpdate(_acctType,_acct);

        // start TWAP on a single thread executor

        _executor = Executors.newSingleThreadExecutor();

        TWAP twap = StartTWAP(_executor, _acctType, _acct, _symbol, TradeSide.getTradeSideByValue(_tradeSide), _targetQty,
                _beginTime, _endTime);

        // A null result means run reported failure. The stop is then queued on the executor, so it
        // runs on that thread after the hand-off rather than inside onInit.
        if (null != twap) {
            _runningTwaps.add(twap);
        }else {
            _executor.execute(()->this.stopStrategyFramework());
        }

        return 0;
    }

    private void config(Map<String, ArgValue> argumentMap, String stage){
        logger.info("my " + stage + " argument as follows : ");

        // Keys are compared exactly and unknown keys are skipped. Strings use getStringValue,
        // while the quantity and both times use getIntValue.
        for(Map.Entry<String, ArgValue> entry : argumentMap.entrySet()) {
            if(entry.getKey().equals(_acctTypeKey)){
                _acctType = entry.getValue().getStringValue();
            }else if(entry.getKey().equals(_acctKey)){
                _acct = entry.getValue().getStringValue();
            }else if(entry.getKey().equals(_symbolKey)){
                _symbol = entry.getValue().getStringValue();
            }else if(entry.getKey().equals(_tradeSideKey)){
                _tradeSide = entry.getValue().getStringValue();
            }else if(entry.getKey().equals(_targetQtyKey)){
                _targetQty = entry.getValue().getIntValue();
            }else if(entry.getKey().equals(_beginTimeKey)){
                _beginTime = entry.getValue().getIntValue();
            }else if(entry.getKey().equals(_endTimeKey)){
                _endTime = entry.getValue().getIntValue();
            }
        }
    }

    /**
     * Returns the started TWAP, or null when run returns false, after logging the TWAP's error
     * message.
     */
    TWAP StartTWAP(Executor executor, String _acctType, String _acct, String symbol, TradeSide tradeSide, int targetQty, int startTime, int endTime) {
        TWAP twap = new TWAP(executor, _acctType, _acct, symbol, tradeSide, targetQty, startTime, endTime);

        if(!twap.run(new Runnable(){
            @Override
            public void run() {
                TWAPRunnerMain.this.getLogger().info("[Strategy] TWAP finished");
                // This is the same lock onFini holds while iterating, so a finishing TWAP cannot
                // change the set during that loop.
                synchronized (TWAPRunnerMain.this) {
                    _runningTwaps.remove(twap);
                    _finishedTwaps.add(twap);
                }
            }
        })){
            getLogger().info(String.format("[Strategy] %s", twap.getErrMsg()));
            getLogger().info("[Strategy] start TWAP failed");
            return null;
        }

        getLogger().info("[Strategy] start TWAP success : " +
                String.format("_acctType %s,_acct %s,symbol %s,targetQty %d,tradeSide %s", _acctType, _acct, symbol, targetQty, tradeSide.getValue()));

        return twap;
    }

    @Override
    public void onFini(){
        super.onFini();
        getLogger().info("[Strategy] stop TWAP……");

        // Removal from the running set is left to the completion callback, so the loop below polls
        // the set size instead of expecting it to be empty here.
        synchronized (this) {
            for(TWAP twap : _runningTwaps){
                // notify twap to stop
                twap.stop();
            }
        }

        // waiting for all TWAPs being canceled

        getLogger().info("[Strategy] waiting for TWAPs stop");
        int waitMilliseconds = 5000;

        // Polls every 500 ms for at most 5000 ms, which is ten sleeps, and stops early once the
        // set is empty or the thread is interrupted.
        while (waitMilliseconds > 0 && _runningTwaps.size() != 0) {
            int sleepMillis = 500;

            try {
                Thread.sleep(sleepMillis);
                waitMilliseconds -= sleepMillis;
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }

        }

        getLogger().info("[Strategy] shutdown executor");
        // shutdown accepts no new tasks but lets already queued ones finish; it does not wait for
        // them.
        _executor.shutdown();
    }

}
