/*
 * Turns minute-bar query rows into HisMinMarketData objects and appends them to one list across
 * every read call, so rows from several monthly files accumulate in query order.
 */
package com.veltetra.cats.jsf.impl.util.hismd;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.HisMinMarketData;

import java.sql.ResultSet;
import java.util.ArrayList;

public final class MinBarReader implements BarReader 
{
	private ArrayList<HisMinMarketData> result;
	
	public MinBarReader()
	{
		result = new ArrayList<HisMinMarketData>();
	}
	
	@Override
	public final void read(ResultSet rowSet) 
	{
		try
		{
			while(rowSet.next())
			{
				HisMinMarketData bar = new HisMinMarketData();
				bar.tradedate = rowSet.getInt("tradedate");
				// tradetime is the f_time / 1000 alias from the minute query; the remaining
				// columns are parsed from text, so a null or non-numeric cell throws.
				bar.tradetime = rowSet.getInt("tradetime");
				bar.open = Float.parseFloat(rowSet.getString("open"));
				bar.close = Float.parseFloat(rowSet.getString("close"));
				bar.high = Float.parseFloat(rowSet.getString("high"));
				bar.low = Float.parseFloat(rowSet.getString("low"));
				bar.volume = Long.parseLong(rowSet.getString("volume"));
				bar.turnover = Long.parseLong(rowSet.getString("turnover"));
				this.result.add(bar);
			}
		}
		catch(Exception ex)
		{
			// Failures are rethrown unchecked with only the message, and rows read earlier remain.
			throw new JStrategyRuntimeException(ex.getMessage());
		}
	}

	@Override
	public final Object getResult() 
	{
		return this.result;
	} 
}
