/*
 * Runs one idle strategy against a StubAgent for the whole class and checks the strategy's data
 * calls. These cover today's minute bars, history bars with forward adjustment, financial reports,
 * index, industry and concept members, trade days and argument checks. Expected values are those
 * the agent serves. The history files that HistoryBarLoader writes under its work directory are
 * removed before and after the class, so each run fetches them again.
 */
package com.veltetra.cats.jsf.impl.clientmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.findata.Column;
import com.veltetra.cats.jsf.api.common.findata.StatementType;
import com.veltetra.cats.jsf.api.common.findata.tables.Income;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.HisDayMarketData;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.HisMinMarketData;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.TodayLastMin1Bar;
import com.veltetra.cats.jsf.api.common.objectdefine.bardata.TodayMin1Bar;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CommonData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.ExchangeType;
import com.veltetra.cats.jsf.api.common.objectdefine.query.SecurityType;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;
import com.veltetra.cats.jsf.impl.util.HexCodec;
import com.veltetra.cats.jsf.impl.util.hismd.HistoryBarLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Issue 7: minute bars, history bars and reference data of a client-mode strategy against the stand-in agent. */
class BarsAndRefDataTest
{
	private static AgentRun run;
	private static JStrategy s;
	/** Where HistoryBarLoader keeps its files: its path up to "\md_client_2". */
	private static final String WORK_DIR = HistoryBarLoader.dayFilePath(0).substring(0, HistoryBarLoader.dayFilePath(0).indexOf("\\md_client_2"));

	@BeforeAll
	static void start() throws Exception
	{
		// Removed first, so files left by an earlier run cannot answer history requests without a
		// fetch.
		removeHistoryFiles();
		s = new AgentRun.Idle();
		// The agent gets the same work directory that the loader uses.
		run = AgentRun.start(s, "--workdir", WORK_DIR);
	}

	@AfterAll
	static void stop() throws Exception
	{
		run.close();
		removeHistoryFiles();
	}

	/** The files that the loader's paths name here (one name with '\' in it) and the stand-in's folder copy. */
	private static void removeHistoryFiles()
	{
		File dir = new File(WORK_DIR);
		// Matches names in the parent directory that begin with the work directory's name, a
		// backslash and md_client_2. listFiles returns null when the parent cannot be listed,
		// hence the empty array.
		File[] named = dir.getParentFile().listFiles((d, name) -> name.startsWith(dir.getName() + "\\md_client_2"));
		for (File f : named != null ? named : new File[0])
		{
			f.delete();
		}
		for (String sub : new String[] {"candle_day", "candle_m1"})
		{
			// File.delete removes only empty directories, so each folder is emptied first and
			// md_client_2 is removed after both.
			File[] copies = new File(dir, "md_client_2/" + sub).listFiles();
			for (File f : copies != null ? copies : new File[0])
			{
				f.delete();
			}
			new File(dir, "md_client_2/" + sub).delete();
		}
		new File(dir, "md_client_2").delete();
	}

	@Test
	void todayMinuteBars()
	{
		ArrayList<TodayMin1Bar> bars = s.getTodayMin1Bar("600030.SH");
		assertEquals(3, bars.size());
		// An exact double comparison: the agent's values must arrive unchanged.
		assertEquals(25.20, bars.get(0).openPrice);
		assertEquals(25.22, bars.get(0).closePrice);
		assertEquals(10000, bars.get(0).volume);
	}

	@Test
	void todayLastMinuteBarOfOneAndOfSeveralSymbols()
	{
		TodayLastMin1Bar one = s.getTodayLastMin1Bar("600030.SH");
		assertEquals("600030.SH", one.symbol);
		assertEquals(25.21, one.todayMin1Bar.closePrice);
		ArrayList<TodayLastMin1Bar> two = s.getTodayLastMin1Bar(new String[] {"600030.SH", "000001.SZ"});
		assertEquals(2, two.size());
		assertEquals("000001.SZ", two.get(1).symbol);
		assertEquals(15.05, two.get(1).todayMin1Bar.closePrice);
	}

	@Test
	void historyBarsAreFetchedReadAndForwardAdjusted()
	{
		// 20190320 opens from 17.62 after a close of 18.17: the bars before it are scaled by 17.62 / 18.17
		double factor = 17.62 / 18.17;
		ArrayList<HisDayMarketData> days = s.loadHisDayMD("600030.SH", "2019-03-01", "2019-04-10");
		// 28 trading days: index 12 is the last day before the adjust date and index 13 the first
		// on it, so only indexes 0 to 12 carry the factor. The factor is about 0.96973, so a close
		// of 18.12 becomes about 17.5715, and 18.17 becomes exactly 17.62, the next day's open.
		assertEquals(28, days.size());
		assertEquals(20190301, days.get(0).tradedate);
		assertEquals(18.12 * factor, days.get(0).close, 1e-4);
		assertEquals(18.17 * factor, days.get(12).close, 1e-4);
		assertEquals(17.51, days.get(13).close, 1e-4);
		assertEquals(17.59, days.get(27).close, 1e-4);

		ArrayList<HisMinMarketData> minutes = s.loadHisMinMD("600030.SH", "2019-03-01", "2019-04-10");
		// Minute bars before the adjust date use the same factor, so a close of 18.02 becomes
		// about 17.4746, while index 3 already lies on or after it.
		assertEquals(12, minutes.size());
		assertEquals(93100, minutes.get(0).tradetime);
		assertEquals(18.02 * factor, minutes.get(0).close, 1e-4);
		assertEquals(17.66, minutes.get(3).close, 1e-4);
		assertEquals(20190410, minutes.get(11).tradedate);
		// the range's first minute bars fall on the adjust date itself: none of them is scaled
		minutes = s.loadHisMinMD("600030.SH", "2019-03-19", "2019-04-10");
		assertEquals(20190320, minutes.get(0).tradedate);
		assertEquals(17.66, minutes.get(0).close, 1e-4);
	}

	@Test
	void financialReports()
	{
		ArrayList<CommonData> rows = s.getFinReportData(new Column[] {Income.report_period, Income.oper_rev},
			new String[] {"600030.SH", "000001.SZ"}, "20180101", "20181231", new StatementType[] {StatementType.S408001000});
		assertEquals(2, rows.size());
		// Values come back as strings keyed by upper-case column names, so OPER_REV is parsed
		// before it is compared.
		assertEquals("20180331", rows.get(0).getData().get("REPORT_PERIOD"));
		assertEquals(3.7221e10, Double.parseDouble(rows.get(0).getData().get("OPER_REV")));
	}

	@Test
	void indexInfoAndMembers()
	{
		assertEquals("SSE Composite", s.getIndexInfo("000001.SH").getData().get("S_INFO_NAME"));
		// Compared as sets, so only membership is checked, not order.
		assertEquals(new HashSet<String>(Arrays.asList("600030.SH", "600000.SH")), new HashSet<String>(s.getIndexStocks("000001.SH", "20190101")));
	}

	@Test
	void industryAndConceptStocks()
	{
		assertEquals(new HashSet<String>(Arrays.asList("600030.SH", "000001.SZ", "600000.SH")),
			new HashSet<String>(s.getIndustryStocks("6102000000", "20190101")));
		assertEquals(Arrays.asList("600030.SH"), s.getIndustryStocks("b101020000", "20190101"));
		assertEquals(new HashSet<String>(Arrays.asList("600030.SH", "000001.SZ")),
			new HashSet<String>(s.getConceptStocks("参股金融", "20190101")));
	}

	@Test
	void tradeDays()
	{
		// Seven ints in ascending order; the range's non-trading days are absent.
		assertEquals(Arrays.asList(20190102, 20190103, 20190104, 20190107, 20190108, 20190109, 20190110),
			s.getTradeDays("20190101", "20190110", SecurityType.ASHARE, ExchangeType.SH));
	}

	@Test
	void checksAndEdges() throws Exception
	{
		// Dates without dashes are rejected by loadHisDayMD, and a word is rejected as a date by
		// getIndexStocks.
		assertThrows(JStrategyRuntimeException.class, () -> s.loadHisDayMD("600030.SH", "20190301", "20190410"));
		assertThrows(JStrategyRuntimeException.class, () -> s.getIndexStocks("000001.SH", "March"));
		// A reversed range is not an error here; it gives an empty list.
		assertTrue(s.loadHisDayMD("600030.SH", "2019-04-10", "2019-03-01").isEmpty());
		// no day bars for the range: no minute bars either
		assertThrows(JStrategyRuntimeException.class, () -> s.loadHisMinMD("000001.SZ", "2022-04-08", "2022-04-08"));
		// An unknown index gives null rather than an exception.
		assertNull(s.getIndexInfo("999999.SH"));

		// Cleared, so the await below sees only requests sent after this point.
		run.agent.received().clear();
		assertTrue(s.getIndustryStocks("9900000000", null).isEmpty());
		s.getIndexStocks("000001.SH", "20991231");
		// Waits up to 5 s for a received line with the awaited prefix; the hex after values=
		// decodes to the comma-separated request arguments.
		String sent = run.agent.await("40000 ", 5000);
		assertNotNull(sent);
		// the unknown industry asked nothing; the future date went out as today
		String values = HexCodec.fromHex(sent.substring(sent.indexOf("values=") + 7));
		// Formatted with the test machine's clock and zone, so the check assumes the request was
		// built on the same day.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertEquals("000001.SH," + today, values);
	}
}
