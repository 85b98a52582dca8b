/*
 * Watches order updates and stops the strategy framework when an update arrives whose status is 2,
 * 3, 4 or 5. TakeProfitMain registers it with null userData.
 */
package com.veltetra.cats.jsf.samples;

import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;

import org.slf4j.Logger;

class SubscriberOrderUpdateHandler implements SubscriberHandler<OrderUpdateData> {
	private Logger logger;
	private JStrategy jStrategy;

	@Override
	public void work(OrderUpdateData data, Object userData) {
		// Any other status value is ignored, and each matching update calls stopStrategyFramework
		// again.
		int status = data.status;
		// statuses 2 to 5 mark a finished order
		if (status == 2 || status == 3 || status == 4
				|| status == 5)
		{
			logger.info("order is finished and go to exit the strategy");
			// 委托完成的时候，程序退出
			this.jStrategy.stopStrategyFramework();
		}
	}

	public SubscriberOrderUpdateHandler(Logger logger, JStrategy jStrategy) {
		super();
		this.logger = logger;
		this.jStrategy = jStrategy;
	}
}
