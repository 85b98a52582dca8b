/*
 * Requests history bars for one symbol and period by sending command "10006" with the body
 * "symbol=<symbol>;period=<code>" and waiting up to 90 * 1000 = 90000 ms for the reply. A missing
 * reply and a non-zero return code are both only logged with the period's label; the method
 * returns nothing and throws nothing of its own, so callers cannot see whether the fetch worked.
 */
package com.veltetra.cats.jsf.impl.clientmode;

import com.veltetra.cats.jsf.impl.util.AbstractMessageHandler;
import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.hismd.BarPeriod;
import com.veltetra.cats.jsf.impl.util.response.ResponseFrame;

import org.slf4j.Logger;

public final class HistoryFetcher extends AbstractMessageHandler {
	public HistoryFetcher(final AbstractZmqService service, Logger logger, String instId) {
		super(service, logger, instId);
	}

	@Override
	public final void onMessage(final String symbol, final BarPeriod period) {
		final String rqst = String.format("symbol=%s;period=%d", symbol, period.getCode());
		ResponseFrame rspFrame = service.sendAndReceive("10006", rqst.getBytes(), 90 * 1000);
		if (rspFrame == null) {
			logger.error("failed to fetch history data for:" + symbol + " for " + period.getLabel());
		} else if (rspFrame.getRetCode() != 0) {
			logger.error("failed to fetch history data for:" + symbol + " for " + period.getLabel() +
					" because : " + new String(rspFrame.getBody()));
		}
	}
}
