/*
 * Fires after limit consecutive successes, then lowers limit by step; a failure restores the base
 * limit and restarts counting.
 */
package com.veltetra.cats.jsf.impl.util.zmq.util;

/**
 * 限流工具。
 */
public final class AdaptiveThrottle{
	private int count;
	private int limit;
	private int baseLimit;
	private int step;

	public AdaptiveThrottle(int baseLimit, int step){
		this.baseLimit = baseLimit;
		this.limit = baseLimit;
		this.step = step;
		this.count = 0;
	}

	public final boolean tick(boolean success){
		if(!success){
			count = 0;
			this.limit = baseLimit;
			return false;
		}

		count ++ ;

		if(count >= limit){
			count = 0;
			// With base 10 and step 3, the limits run 10, 7, 4, 1, and then 1 stays.
			if(limit > step)
				limit = limit - step;
			return true;
		} else{
			return false;
		}
	}
}
