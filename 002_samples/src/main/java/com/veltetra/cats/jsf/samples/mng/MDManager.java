/*
 * Fans out real-time market data from one platform subscription to per-symbol listeners. init
 * creates the single instance and registers a handler that forwards every tick into onMDData.
 * onMDData caches the latest data per symbol and calls that symbol's callbacks. subRealMD and
 * unsubRealMD count subscribers per symbol, so the platform is subscribed on first use and
 * unsubscribed when the count falls to zero. singleton() returns null until init has run.
 */
package com.veltetra.cats.jsf.samples.mng;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.RealMarketData;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MDManager implements RealMDCallback {
	static MDManager _singleton = null;
	
	public static MDManager singleton() { return _singleton; }
	
	/**
	 * The null check runs under the class lock, so only the first call builds the instance and
	 * registers the handler; a later call with another JStrategy is ignored.
	 */
	public static void init(JStrategy js) {
		synchronized (MDManager.class) {
			if (_singleton == null) {
				_singleton = new MDManager(js);

				js.registerRealmdCB(new SubscriberHandler<RealMarketData>() {

					@Override
					public void work(RealMarketData mkData, Object arg) {
						// _singleton is assigned before the handler is registered, so it is set
						// when ticks arrive.
						_singleton.onMDData(mkData.symbol, mkData);
						
					}					
				}, null);
			}
		}
	}

	/**
	 * Latest tick per symbol, replaced on every update.
	 */
	Map<String, RealMarketData> _realMDDatas = new ConcurrentHashMap<String, RealMarketData>();
	// Copy-on-write lists, so a callback added while onMDData walks the list does not break that walk.
	Map<String, CopyOnWriteArrayList<RealMDCallback>> _callbackMaps = new ConcurrentHashMap<String, CopyOnWriteArrayList<RealMDCallback>>();
	/**
	 * Subscriber count per symbol; a key exists only while its count is at least 1.
	 */
	Map<String, Integer> _subStatis = new ConcurrentHashMap<String, Integer>();
	
	private JStrategy _js;
	private MDManager(JStrategy js) {
		_js = js;
	}
	
	/**
	 * Example: two calls for one symbol give counts 1 then 2, and subRealmd runs only on the
	 * first. If that call throws, the failure is only logged and the count is still recorded, so
	 * later calls for the symbol do not call subRealmd again. A null callback only raises the
	 * count, and a callback already in the list by equals() is not added twice.
	 */
	public synchronized void subRealMD(String symbol, RealMDCallback callback) throws JStrategyRuntimeException {
		if (symbol == null || symbol.isEmpty())
			return;
		
		if (!_subStatis.containsKey(symbol)) {
			_subStatis.put(symbol, 1);
			
			log("subRealMD " + symbol);
			
			try {
				_js.subRealmd(symbol);
			}
			catch (JStrategyRuntimeException ex) {
				log(String.format("subRealMD %s exception : %s", symbol, ex.getMessage()));
			}
		}
		else {
			_subStatis.put(symbol, _subStatis.get(symbol) + 1);
		}
		
		if (!_callbackMaps.containsKey(symbol))
			_callbackMaps.put(symbol, new CopyOnWriteArrayList<RealMDCallback>());
		
		if (callback != null) {
			CopyOnWriteArrayList<RealMDCallback> cbs = _callbackMaps.get(symbol);
			
			if (!cbs.stream().anyMatch(x -> x.equals(callback)))
				cbs.add(callback);
		}
	}
	
	public synchronized void unsubRealMD(String symbol) {
		if (symbol == null || symbol.isEmpty())
			return;
		
		if (_subStatis.containsKey(symbol)) {
			// Example: a count of 2 becomes 1 and is kept; a count of 1 becomes 0, so the key is
			// removed and the platform unsubscribed. Symbols never subscribed are ignored.
			int cnt = _subStatis.get(symbol) - 1;
			
			if (cnt > 0)
				_subStatis.put(symbol, cnt);
			else {
				_subStatis.remove(symbol);
				
				try {
					_js.unsubRealmd(symbol);
				}
				catch (JStrategyRuntimeException ex) {
					log(String.format("unsubRealMD %s exception : %s", symbol, ex.getMessage()));
				}
			}
		}
	}
	
	public RealMarketData getRealMD(String symbol) {
		if (symbol == null || symbol.isEmpty())
			return null;
		
		// Null also means no tick has arrived yet for this symbol.
		if (_realMDDatas.containsKey(symbol))
			return _realMDDatas.get(symbol);
		else
			return null;
	}

	@Override
	public void onMDData(String symbol, RealMarketData data) {
		// Logs only the first tick seen for each symbol.
		if (!_realMDDatas.containsKey(symbol))
			log("onMDData " + symbol);
		
		_realMDDatas.put(symbol, data);
		
		if (_callbackMaps.containsKey(symbol)) {
			// Callbacks run one after another on the thread delivering the tick.
			for (RealMDCallback cb : _callbackMaps.get(symbol)) {
				cb.onMDData(symbol, data);
			}
		}
	}
	
	private void log(String msg) {
		_js.getLogger().info(msg);
	}
}
