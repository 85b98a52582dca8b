/*
 * The two bar periods, minute and day, each with a numeric code and a log label.
 */
package com.veltetra.cats.jsf.impl.util.hismd;

public enum BarPeriod 
{
	HisMinBar(1, "min"), 
	HisDayBar(2, "day");
	
	private int code;
	private String label;
	BarPeriod(int code, String label) 
	{
		this.code = code;
		this.label = label;
	}
	
	public final int getCode()
	{
		return this.code;
	}

	public final String getLabel() 
	{
		return label;
	}
}
