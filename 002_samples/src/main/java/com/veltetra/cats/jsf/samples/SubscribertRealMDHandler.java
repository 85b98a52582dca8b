/*
 * Places one buy order from real-time quotes. It logs every quote, and the first time the last
 * price reaches the threshold in the RealMdParam given as userData, it submits a 500-share limit
 * buy of the quote's symbol at that price.
 */
package com.veltetra.cats.jsf.samples;

import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.RealMarketData;
import com.veltetra.cats.jsf.api.common.orderrequest.OrderRequest;
import com.veltetra.cats.jsf.api.common.orderrequest.PriceType;
import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;

import org.slf4j.Logger;

/**
 * 订阅行情的回调，最新价不低于设定价格时下单一次
 *
 */
class SubscribertRealMDHandler implements SubscriberHandler<RealMarketData> {
	private Logger logger;
	private JStrategy jStrategy;
	/**
	 * Set after the first submission and never reset, so every later call returns right after
	 * logging.
	 */
	private boolean isAlreadyOrdered = false;

	public SubscribertRealMDHandler(Logger logger, JStrategy jStrategy) {
		super();
		this.logger = logger;
		this.jStrategy = jStrategy;
	}

	@Override
	public void work(RealMarketData mkData, Object userData) {
		logger.info(mkData.toString());

		if (isAlreadyOrdered) {
			logger.info("has already ordered");
			return;
		}

		RealMdParam realMdParam = (RealMdParam) userData;
		// Equal prices pass: with threshold 20, a last price of 19.99 is skipped and 20.00 places
		// the order.
		if (mkData.lastPrice < realMdParam.price) {
			logger.info(String.format("last price %f is less than %f and can not order", mkData.lastPrice,
					realMdParam.price));
			return;
		} else {
			logger.info(String.format("go to order for %s,%s at price : %f",
					realMdParam.tradeAccount.getAcctType(), realMdParam.tradeAccount.getAcct(), mkData.lastPrice));
			// 下单
			SubmitOrderHandler submitOrderHandler = new SubmitOrderHandler(logger);
			OrderRequest orderRequest = new OrderRequest();
			orderRequest.acctType = realMdParam.tradeAccount.getAcctType();
			orderRequest.acct = realMdParam.tradeAccount.getAcct();
			orderRequest.symbol = mkData.symbol;
			orderRequest.tradeSide = TradeSide.BUY;
			orderRequest.priceType = PriceType.STOCK_LIMIT;
			orderRequest.priceValue = mkData.lastPrice;
			orderRequest.qty = 500;

			// invoke order
			jStrategy.submitOrder(orderRequest, submitOrderHandler, null);
			// The flag is set as soon as submitOrder returns, whatever the order's outcome, so a
			// failed order is not retried.
			isAlreadyOrdered = true;
			return;
		}
	}
}
