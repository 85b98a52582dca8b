/*
 * Serves historical day and minute bars for a symbol from local SQLite files: one file per year
 * for day bars and one per year-month for minute bars. Each public getter first calls
 * fetchIfMissing, which asks the fetcher to download the symbol unless this loader already did so
 * or the file covering the end date has rows from that date on. The getter then queries every file
 * in the range. When the first day bar's settle is zero, it rescales earlier prices by factors
 * taken from gaps between a day's prevClose and the previous close. Input dates are year-month-day
 * separated by dashes.
 */
package com.veltetra.cats.jsf.impl.util.hismd;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.HisDayMarketData;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.HisMinMarketData;
import com.veltetra.cats.jsf.impl.util.AbstractMessageHandler;
import com.veltetra.cats.jsf.impl.util.sqllite.SqliteConnectionPool;
import com.veltetra.cats.jsf.impl.util.sqllite.SqliteDatabase;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;

public final class HistoryBarLoader
{
	private Logger log;
	/**
	 * Symbols fetched by this instance. A minute fetch adds the symbol to both sets, so a later
	 * day request for it skips the disk check and the fetch.
	 */
	private Set<String> downloadedDays;
	private Set<String> downloadedMinutes;
	/**
	 * Read once at class load; file paths are built under it with backslash separators.
	 */
	private static String workDir = System.getProperty("user.dir");
	private static final String md_cleint_dir = "md_client_2"; 
	private AbstractMessageHandler fetcher;
	private String source;
	
	public HistoryBarLoader(Logger log, String source, AbstractMessageHandler fetcher)
	{
		this.log = log;
		this.source = source;
		this.downloadedDays = new TreeSet<String>();
		this.downloadedMinutes = new TreeSet<String>();
		this.fetcher = fetcher;
	}
	
	private String formatDate(String date)
	{
		// The limit of -1 keeps empty trailing parts, so "2020-1-" still splits into three and
		// then fails in parseInt. A valid "2020-1-5" becomes "20200105".
		String[] ds = date.split("-", -1);
		if(ds.length != 3)
		{
			String errMsg = String.format("the data:%s is not valid", date);
			log.error(errMsg);
			throw new JStrategyRuntimeException(errMsg);
		}
		else
		{
			return String.format("%d%02d%02d", Integer.parseInt(ds[0]), Integer.parseInt(ds[1]), Integer.parseInt(ds[2]));
		}
	}
	
	private static String quotedTableName(String symbol)
	{
		// A symbol "ABC.X" yields the quoted identifier "t_ABC_X"; embedded double quotes are
		// doubled so the name stays a single SQL identifier.
		String name = "t_" + symbol.replace(".", "_");
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
	
	public static String dayFilePath(int year)
	{
		// For example, year 2020 gives <workDir>\md_client_2\candle_day\candle_day_2020.data.
		return String.format("%s\\%s\\%s\\candle_day_%d.data", workDir, md_cleint_dir, "candle_day", year);
	}
	
	public static String minuteFilePath(int yearmonth)
	{
		// yearmonth is yyyymm, e.g. 202001 gives ...\candle_m1\candle_min1_202001.data.
		return String.format("%s\\%s\\%s\\candle_min1_%d.data", workDir, md_cleint_dir, "candle_m1", yearmonth);
	}
	
	/**
	 * Reports whether the file for the date's year, or its year-month for minute bars, holds any
	 * row of the symbol's table dated on or after the date. A bad date throws from formatDate
	 * before the try; any later failure, such as a missing file or table, counts as no data.
	 */
	private boolean hasLocalData(String symbol, String date, BarPeriod period)
	{
		String trDate = formatDate(date);
		String tableName = quotedTableName(symbol);
		try 
		{
			if(period.equals(BarPeriod.HisMinBar))
			{
				int yearmonth = Integer.parseInt(trDate.substring(0, 6));
				String testSQL = String.format("select f_date as tradedate, f_open from %s where f_date>=%s", tableName, trDate); 
				return hasRecord(testSQL, minuteFilePath(yearmonth));
			}
			else
			{
				int year = Integer.parseInt(trDate.substring(0, 4));
				String testSQL = String.format("select f_date as tradedate, f_open from %s where f_date>=%s", tableName, trDate); 
				return hasRecord(testSQL, dayFilePath(year));
			}
			
		} 
		catch (Exception e) 
		{
			return false;
		}
	}
	
	private void fetchIfMissing(String symbol, String date, BarPeriod period)
	{
		// Checks run cheapest first: the in-memory sets, then the disk, and only then the fetcher.
		boolean hasDownloaded = false;
		if(period.equals(BarPeriod.HisMinBar))
		{
			if(downloadedMinutes.contains(symbol))
				hasDownloaded = true;
		}
		else
		{
			if(downloadedDays.contains(symbol))
				hasDownloaded = true;
		}
		if(hasDownloaded)
		{
			log.info(new StringBuilder()
				.append("has download the symbol:").append(symbol)
				.append(" for ").append(period.getLabel())
				.toString());
			return;
		}
		if(hasLocalData(symbol, date, period))
		{
			log.info(new StringBuilder()
				.append("disk has contain the symbol:").append(symbol)
				.append(" for ").append(period.getLabel())
				.toString());
			return;
		}
		log.info(new StringBuilder()
			.append("begin to fetch  history of symbol:").append(symbol)
			.append(" for ").append(period.getLabel())
			.toString());
		// If the fetcher throws, the symbol is not recorded, so the next request tries again.
		this.fetcher.onMessage(symbol, period);
		log.info(new StringBuilder()
			.append("succeed to fetch  history of symbol:").append(symbol)
			.append(" for ").append(period.getLabel())
			.toString());
		this.downloadedDays.add(symbol);
		if(period.equals(BarPeriod.HisMinBar))
		{
			this.downloadedMinutes.add(symbol);
		}
	}
	
	public final ArrayList<HisMinMarketData> getMinBars(String symbol, String startDate, String endDate) 
	{
		this.fetchIfMissing(symbol, endDate, BarPeriod.HisMinBar);
		String fromDate = formatDate(startDate);
		String toDate = formatDate(endDate);
		// Day bars over the same range decide whether to rescale and supply the factors. When
		// there are none, the method throws instead of returning unscaled minutes.
		ArrayList<HisDayMarketData> dayBars = queryDayBars(symbol, fromDate, toDate);
		if(dayBars.size() == 0)
		{
			String errMsg = String.format("there is no Day MarketData between %s and %s, please restore it manually", startDate, endDate);
			log.error(errMsg);
			throw new JStrategyRuntimeException(errMsg);	
		}
		boolean qfq = true;
		// A nonzero settle on the first day bar turns rescaling off for the whole range.
		if(dayBars.get(0).settle != 0)
		{
			qfq = false;
		}
		
		ArrayList<HisMinMarketData> result = queryMinBars(symbol, fromDate, toDate);
		if(result.size() == 0)
		{
			return result;
		}
		else
		{
			if(qfq == false)
			{
				return result;
			}
			else
			{
				ArrayList<AdjustFactor> adjustFactors = this.computeAdjustFactors(dayBars);
				if(adjustFactors.size() == 0)
				{
					return result;
				}
				else
				{
					// Walks from the newest bar back and assumes bars ascend by date, with the
					// bars of one date contiguous. Bars of an adjustment date get the multiplier
					// in force before it, and the date's factor joins the product once the
					// earliest bar of that date is scaled. E.g. with factor 0.5 on D2, D2 bars
					// scale by 1 and D1 bars by 0.5.
					int i = result.size() - 1;
					float accumulate = 1;
					int nextAdjustDate = adjustFactors.get(0).date;
					while(i >= 0)
					{
						HisMinMarketData minBar = result.get(i);
						if(minBar.tradedate != nextAdjustDate)
						{
							this.scaleMinBar(minBar, accumulate);
							i--;
						}
						else
						{
							this.scaleMinBar(minBar, accumulate);
							if(i > 0 && result.get(i - 1).tradedate == nextAdjustDate)
							{
								i--;
								continue;
							}
							else
							{
								// Factors are ordered newest first, matching the backward walk.
								accumulate *= adjustFactors.get(0).factor;
								adjustFactors.remove(0);
								// After the last factor, the sentinel 999999 cannot equal an
								// eight-digit yyyymmdd date, so the remaining bars keep the final
								// product.
								if(adjustFactors.size() > 0)
									nextAdjustDate = adjustFactors.get(0).date;
								else 
									nextAdjustDate = 999999;
								i--;
							}
						}
					}
					return result;
				}
			}
		}
	}
	
	/**
	 * Compares each day bar with the one before it. Where prevClose differs from that close, it
	 * records a factor of prevClose / previous close for the later date; e.g. close 10, then
	 * prevClose 5, gives 0.5. The list is returned newest first for the backward walks.
	 */
	private ArrayList<AdjustFactor> computeAdjustFactors(ArrayList<HisDayMarketData> bars)
	{
		ArrayList<AdjustFactor> list = new ArrayList<AdjustFactor>();
		for(int i = 1; i < bars.size(); i++)
		{
			if(bars.get(i).prevClose != bars.get(i - 1).close)
			{
				//需要除权
				log.info(String.format("%s need resotre forward", bars.get(i).tradedate));
				AdjustFactor factor = new AdjustFactor(bars.get(i).tradedate, bars.get(i - 1).close, bars.get(i).prevClose);
				list.add(factor);
			}
		}
		ArrayList<AdjustFactor> reverse = new ArrayList<AdjustFactor>();
		for(int i = list.size() - 1; i >= 0; i--)
		{
			reverse.add(list.get(i));
		}
		return reverse;
	}
	
	/**
	 * Scales open, close, high and low in place; volume, turnover, prevClose and settle keep their
	 * read values.
	 */
	private static void scaleDayBar(HisDayMarketData bar, float coef)
	{
		bar.open *= coef;
		bar.close *= coef;
		bar.high *= coef;
		bar.low *= coef;
	}
	
	private static void scaleMinBar(HisMinMarketData bar, float coef)
	{
		bar.open *= coef;
		bar.close *= coef;
		bar.high *= coef;
		bar.low *= coef;
	}
	
	public final ArrayList<HisDayMarketData> getDayBars(String symbol, String startDate, String endDate) 
	{
		this.fetchIfMissing(symbol, endDate, BarPeriod.HisDayBar);
		ArrayList<HisDayMarketData> dayBars = queryDayBars(symbol, formatDate(startDate), formatDate(endDate));
		// Unlike getMinBars, an empty range returns the empty list instead of throwing.
		if(dayBars.size() == 0)
		{
			return dayBars;
		}
		else
		{
			boolean qfq = true;
			if(dayBars.get(0).settle != 0)
			{
				qfq = false;
			}
			if(qfq == false)
			{
				return dayBars;
			}
			else
			{
				ArrayList<AdjustFactor> adjustFactors = this.computeAdjustFactors(dayBars);
				if(adjustFactors.size() == 0)
				{
					return dayBars;
				}
				else
				{
					// Same backward walk as getMinBars, but with one bar expected per date, so a
					// matching bar is scaled first and its factor then applies to every earlier
					// bar. E.g. close 10 on D1 and prevClose 5 on D2 leave D2 unchanged and make
					// D1's close 5.
					int i = dayBars.size() - 1;
					float accumulate = 1;
					int nextAdjustDate = adjustFactors.get(0).date;
					while(i >= 0)
					{
						HisDayMarketData dayBar = dayBars.get(i);
						if(dayBar.tradedate != nextAdjustDate)
						{
							scaleDayBar(dayBar, accumulate);
							i--;
						}
						else
						{
							scaleDayBar(dayBar, accumulate);
							accumulate *= adjustFactors.get(0).factor;
							adjustFactors.remove(0);
							if(adjustFactors.size() > 0)
								nextAdjustDate = adjustFactors.get(0).date;
							else 
								nextAdjustDate = 999999;
							i--;
						}
					}
					return dayBars;
				}
			} 
		}
	}
	
	/**
	 * Runs the same date-range query against each year file from the start year to the end year,
	 * appending into one reader. A file that cannot be opened or queried, or whose rows fail to
	 * parse, is logged as a warning and skipped, so the result may cover only part of the range or
	 * be empty.
	 */
	private ArrayList<HisDayMarketData> queryDayBars(String symbol, String startDate, String endDate)
	{
		String tableName = quotedTableName(symbol);
		int startYear = Integer.parseInt(startDate.substring(0, 4));
		int endYear = Integer.parseInt(endDate.substring(0, 4));
		String selectSQL = "f_open as open, f_close as close, " + 
			" f_high as high, f_low as low, f_vol as volume, f_turnover as turnover," + 
			"f_prev_close as prevclose, f_settle as settle, f_pre_settle as prevsettle";
		BarReader reader = new DayBarReader();
		for(int year = startYear; year <= endYear; year++)
		{
			String sql = String.format("select f_date as tradedate, %s from %s where f_date >=%s and f_date <=%s", selectSQL, tableName, startDate, endDate);
			try
			{
				SqliteDatabase db = SqliteConnectionPool.getConnection(dayFilePath(year));
				try
				{
					ResultSet rowSet = db.executeQuery(sql);
					reader.read(rowSet);
				}
				finally
				{
					db.closeStatements();
				}
			}
			catch(Exception ex)
			{
				log.warn(String.format("maybe there is no data between the date: [%s, %s]", startDate, endDate));
				log.warn(ex.getMessage());
			}
		}
		
		return (ArrayList<HisDayMarketData>)reader.getResult();
	} 
	
	private ArrayList<HisMinMarketData> queryMinBars(String symbol, String startDate, String endDate)
	{
		String tableName = quotedTableName(symbol);
		int startYearMonth = Integer.parseInt(startDate.substring(0, 6));
		int endYearMonth = Integer.parseInt(endDate.substring(0, 6));
		String selectSQL = "f_open as open,f_close as close,f_high as high,f_low as low, f_vol as volume, f_turnover as turnover";
		BarReader reader = new MinBarReader();
		// yearMonth is advanced at the bottom of the loop after every file, including failed ones.
		for(int yearMonth = startYearMonth; yearMonth <= endYearMonth;)
		{
			String sql = String.format("select f_date as tradedate, f_time / 1000 as tradetime, %s from %s where f_date >=%s and f_date <=%s", selectSQL, tableName, startDate, endDate);
			try
			{
				SqliteDatabase db = SqliteConnectionPool.getConnection(minuteFilePath(yearMonth));
				try
				{
					ResultSet rowSet = db.executeQuery(sql);
					reader.read(rowSet);
				}
				finally
				{
					db.closeStatements();
				}
			}
			catch(Exception ex)
			{
				log.warn(String.format("maybe there is no data between the date: [%s, %s]", startDate, endDate));
				log.warn(ex.getMessage());
			}
			int year = yearMonth / 100;
			int month = yearMonth % 100;
			// December rolls to January of the next year, e.g. 202012 becomes 202101; otherwise
			// 202003 becomes 202004.
			if(month == 12)
			{
				yearMonth = (year + 1) * 100 + 1;
			}
			else
			{
				yearMonth = year * 100 + month + 1;
			}
		} 
		return (ArrayList<HisMinMarketData>)reader.getResult();
	}
	
	/**
	 * True when the query returns at least one row; a connection or query failure reads as false.
	 */
	private static boolean hasRecord(String sql, String filePath)
	{
		try 
		{
			SqliteDatabase db = SqliteConnectionPool.getConnection(filePath);
			ResultSet rowSet = db.executeQuery(sql);
			boolean hasRecord = false;
			if(rowSet.next())
				hasRecord = true;
			db.closeStatements();
			return hasRecord;
		} 
		catch (Exception e) 
		{
			return false;
		}
	} 
}
