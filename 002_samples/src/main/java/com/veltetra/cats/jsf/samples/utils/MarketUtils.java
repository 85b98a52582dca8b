package com.veltetra.cats.jsf.samples.utils;

import java.util.Arrays;

/**
 * Market utilities
 */
public class MarketUtils
{
	public static Tuple2<Float, Integer> getTickAndLotSize(String symbol)
	{
		// Returns tick 0.01 and lot 100 for every symbol; the symbol is not used.
		return new Tuple2<Float, Integer>(0.01f, 100);
	}

	/**
	 * Get open & close time, hhmm format
	 * @param symbol Symbol
	 * @return E.g. (0930,1130) (1300,1500)
	 */
	public static Tuple2<Integer, Integer>[] getOCTimes(String symbol)
	{
		// Returns the same two hhmm sessions for every symbol.
		return new Tuple2[] { new Tuple2<Integer, Integer>(930, 1130),
				new Tuple2<Integer, Integer>(1300, 1500) };
	}

	/**
	 * @param status Order status
	 * @return True whether order has finished or not
	 */
	public static boolean isOrderUpdateFinish(int status)
	{
		// Statuses 2 to 5 count as finished; any other status is still live.
		int[] finishStatus = { 2, 3, 4, 5 };
		return Arrays.stream(finishStatus).anyMatch(x -> status == x);
	}
}
