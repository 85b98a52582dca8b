/*
 * Turns day-bar query rows into HisDayMarketData objects and appends them to one list that grows
 * across every read call, so a single reader gathers rows from several year files.
 */
package com.veltetra.cats.jsf.impl.util.hismd;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.HisDayMarketData;

import java.sql.ResultSet;
import java.util.ArrayList;

public final class DayBarReader implements BarReader
{
	private ArrayList<HisDayMarketData> result;
	
	public DayBarReader()
	{
		result = new ArrayList<HisDayMarketData>();
	}
	
	@Override
	public final void read(ResultSet rowSet)
	{
		try
		{
			// Column names must match the aliases in the day query; prices and volumes are read as
			// text and parsed, so a null or non-numeric cell throws.
			while(rowSet.next())
			{
				HisDayMarketData bar = new HisDayMarketData();
				bar.tradedate = rowSet.getInt("tradedate");
				bar.open = Float.parseFloat(rowSet.getString("open"));
				bar.close = Float.parseFloat(rowSet.getString("close"));
				bar.high = Float.parseFloat(rowSet.getString("high"));
				bar.low = Float.parseFloat(rowSet.getString("low"));
				bar.volume = Long.parseLong(rowSet.getString("volume"));
				bar.turnover = Long.parseLong(rowSet.getString("turnover"));
				bar.prevClose = Float.parseFloat(rowSet.getString("prevclose"));
				bar.settle = Float.parseFloat(rowSet.getString("settle"));
				bar.prevSettle = Float.parseFloat(rowSet.getString("prevsettle"));
				this.result.add(bar);
			}
		}
		catch(Exception ex)
		{
			// Any failure is rethrown unchecked with only its message, and rows added before it
			// stay in the list.
			throw new JStrategyRuntimeException(ex.getMessage());
		}
	}

	@Override
	public final Object getResult()
	{
		return this.result;
	}
}
