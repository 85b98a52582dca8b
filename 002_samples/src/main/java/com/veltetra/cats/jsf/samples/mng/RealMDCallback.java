/*
 * Receives each market-data update for symbols registered through MDManager.
 */
package com.veltetra.cats.jsf.samples.mng;

import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.RealMarketData;

public interface RealMDCallback {
	void onMDData(String symbol, RealMarketData data);
}
