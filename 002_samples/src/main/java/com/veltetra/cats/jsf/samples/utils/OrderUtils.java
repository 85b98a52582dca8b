/*
 * Sorts trade sides into buying or not by looking them up in a fixed set that is filled once when
 * the class loads.
 */
package com.veltetra.cats.jsf.samples.utils;

import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;

import java.util.HashSet;
import java.util.Set;

/**
 * Order utilities
 */
public class OrderUtils
{
	static Set<TradeSide> _buyTradeSide = new HashSet<TradeSide>();
	static
	{
		_buyTradeSide.add(TradeSide.BUY);
		_buyTradeSide.add(TradeSide.MARGIN_BUY);
		_buyTradeSide.add(TradeSide.DEBIT_BUY);
		_buyTradeSide.add(TradeSide.DEBIT_AND_CREDIT_BUY);
		_buyTradeSide.add(TradeSide.ETF_PURCHASE);
		_buyTradeSide.add(TradeSide.OPEN_BUY);
		_buyTradeSide.add(TradeSide.CLOSE_BUY);
		_buyTradeSide.add(TradeSide.FORCE_CLOSE_BUY);
		_buyTradeSide.add(TradeSide.CLOSE_TODAY_BUY);
		_buyTradeSide.add(TradeSide.CLOSE_YESTERDAY_BUY);
		_buyTradeSide.add(TradeSide.FORCE_OFF_BUY);
		_buyTradeSide.add(TradeSide.LOCAL_FORCE_CLOSE_BUY);
		_buyTradeSide.add(TradeSide.AUTO_BUY);
		// COVERED_CLOSE counts as a buy side here, so Subslice rounds its quantity down to whole
		// lots and prices it from the bid when passive.
		_buyTradeSide.add(TradeSide.COVERED_CLOSE);
	}

	/**
	 * Is buy trade side or not
	 * @param tradeSide Trade side
	 * @return Buy trade side or not
	 */
	public static boolean isBuyTradeSide(TradeSide tradeSide)
	{
		// Any side not added above, null included, gives false.
		return _buyTradeSide.contains(tradeSide);
	}
}
