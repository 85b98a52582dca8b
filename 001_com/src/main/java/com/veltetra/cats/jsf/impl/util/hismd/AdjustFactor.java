/*
 * Records a trade date and its factor todayPrevClose / prevDayClose, e.g. 5 / 10 gives 0.5.
 */
package com.veltetra.cats.jsf.impl.util.hismd;

public final class AdjustFactor 
{
	public int date;
	public float factor;
	
	public AdjustFactor(int date, float prevDayClose, float todayPrevClose)
	{
		this.date = date;
		this.factor = todayPrevClose / prevDayClose;
	}
}
