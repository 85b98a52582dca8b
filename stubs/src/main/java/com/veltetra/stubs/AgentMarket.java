/*
 * Stand-in for the agent (the trading terminal): its market data. Quotes read from a small quote
 * file, encoded as the text quote of the agent bus and as the binary little-endian quote of the
 * market-data bus; today's and the last 1-minute bars from a small bar file; the history fetch that
 * writes the sqlite bar files where the client's HistoryBarLoader reads them; and the SQL service
 * that runs the received SQL on a small reference database loaded from a shipped .sql script.
 */
package com.veltetra.stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class AgentMarket
{
	/** Quote rows per symbol, in file order: symbol,name,last,open,high,low,preclose,upper,lower,volume,turnover,bids,asks. */
	final Map<String, List<Map<String, String>>> quotes = new LinkedHashMap<String, List<Map<String, String>>>();
	/** Bar rows: kind (day or m1),symbol,date,time,open,high,low,close,preclose,volume,turnover,settle,presettle. */
	private final List<Map<String, String>> bars;
	private final Connection reference;
	private final String workDir;

	AgentMarket(String quotePath, String barPath, String sqlPath, String workDir) throws IOException, SQLException
	{
		for (Map<String, String> row : AgentTable.readCsv(quotePath, "quotes.csv"))
		{
			quotes.computeIfAbsent(row.get("symbol"), k -> new ArrayList<Map<String, String>>()).add(row);
		}
		this.bars = AgentTable.readCsv(barPath, "bars.csv");
		this.workDir = workDir;
		this.reference = DriverManager.getConnection("jdbc:sqlite::memory:");
		try (BufferedReader reader = AgentTable.open(sqlPath, "refdata.sql"); Statement statement = reference.createStatement())
		{
			StringBuilder sql = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (line.trim().startsWith("--"))
				{
					continue;
				}
				sql.append(line).append('\n');
				if (line.trim().endsWith(";"))
				{
					statement.execute(sql.toString());
					sql.setLength(0);
				}
			}
		}
	}

	private static String value(Map<String, String> row, String key)
	{
		String value = row.get(key);
		return value == null || value.isEmpty() ? "0" : value;
	}

	/**
	 * Book levels "price:volume price:volume…", up to 10; missing levels are 0.
	 */
	private static String[][] book(Map<String, String> row, String key)
	{
		String[][] levels = new String[10][];
		String[] parts = value(row, key).equals("0") ? new String[0] : row.get(key).trim().split("\\s+");
		for (int i = 0; i < 10; i++)
		{
			levels[i] = i < parts.length ? parts[i].split(":") : new String[] { "0", "0" };
		}
		return levels;
	}

	/**
	 * The agent-bus quote: 74 fields separated by \u0002 at the positions MarketDataParser reads,
	 * stamped with the current date and time.
	 */
	static String textQuote(Map<String, String> row)
	{
		String[] f = new String[74];
		Arrays.fill(f, "0");
		f[0] = f[1] = f[69] = f[70] = f[7] = "";
		f[2] = row.get("symbol");
		f[3] = new SimpleDateFormat("yyyyMMdd").format(new Date());
		f[4] = String.valueOf(Integer.parseInt(new SimpleDateFormat("HHmmssSSS").format(new Date())));
		f[8] = row.containsKey("name") ? row.get("name") : "";
		String[] prices = { "last", "open", "high", "low", "preclose" };
		for (int i = 0; i < prices.length; i++)
		{
			f[9 + i] = value(row, prices[i]);
		}
		f[15] = value(row, "upper");
		f[16] = value(row, "lower");
		String[][] bids = book(row, "bids");
		String[][] asks = book(row, "asks");
		for (int i = 0; i < 10; i++)
		{
			f[19 + i] = bids[i][0];
			f[29 + i] = asks[i][0];
			f[48 + i] = bids[i][1];
			f[58 + i] = asks[i][1];
		}
		f[39] = value(row, "turnover");
		f[46] = value(row, "volume");
		return String.join(AgentTable.SEP, f);
	}

	/**
	 * The market-data-bus quote, 489 bytes little-endian as RealMarketDataDecoder reads it; prices
	 * are integers over 10^4 (the exponent at 485).
	 */
	static byte[] binaryQuote(Map<String, String> row)
	{
		ByteBuffer b = ByteBuffer.allocate(489).order(ByteOrder.LITTLE_ENDIAN);
		byte[] symbol = row.get("symbol").getBytes(StandardCharsets.US_ASCII);
		b.put(0, symbol, 0, Math.min(32, symbol.length));
		b.putInt(32, Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date())));
		b.putInt(36, Integer.parseInt(new SimpleDateFormat("HHmmssSSS").format(new Date())));
		b.put(40, (byte) '0');
		String name = row.containsKey("name") ? row.get("name") : "";
		if (name.chars().allMatch(c -> c < 128))
		{
			byte[] bytes = name.getBytes(StandardCharsets.US_ASCII);
			b.put(53, bytes, 0, Math.min(8, bytes.length));
		}
		String[] prices = { "last", "open", "high", "low", "preclose", "", "upper", "lower" };
		for (int i = 0; i < prices.length; i++)
		{
			b.putLong(69 + 8 * i, price(prices[i].isEmpty() ? "0" : value(row, prices[i])));
		}
		String[][] bids = book(row, "bids");
		String[][] asks = book(row, "asks");
		for (int i = 0; i < 10; i++)
		{
			b.putLong(149 + 16 * i, price(bids[i][0]));
			b.putLong(157 + 16 * i, price(asks[i][0]));
			b.putInt(365 + 8 * i, Integer.parseInt(bids[i][1]));
			b.putInt(369 + 8 * i, Integer.parseInt(asks[i][1]));
		}
		b.putLong(309, price(value(row, "turnover")));
		b.putLong(357, Long.parseLong(value(row, "volume")));
		b.putInt(485, 4);
		return b.array();
	}

	private static long price(String text)
	{
		return Math.round(Double.parseDouble(text) * 10000);
	}

	/**
	 * The market-data-bus key "<code>.<exchange>.<symbol>" (MarketDataCodes), or null for symbols of
	 * other markets.
	 */
	static String mdKey(String symbol)
	{
		int dot = symbol.lastIndexOf('.');
		String code = symbol.substring(0, Math.max(dot, 0));
		String exchange = symbol.substring(dot + 1);
		Map<String, String> futures = new HashMap<String, String>();
		for (String[] pair : new String[][] { { "CFFEX", "CFFEX" }, { "CFE", "CFFEX" }, { "CZCE", "CZCE" }, { "CZC", "CZCE" },
			{ "DCE", "DCE" }, { "SHFE", "SHFE" }, { "SHF", "SHFE" }, { "INE", "INE" } })
		{
			futures.put(pair[0], pair[1]);
		}
		if (futures.containsKey(exchange))
		{
			return "MDS.CTP." + futures.get(exchange) + "." + symbol;
		}
		if (!exchange.equals("SH") && !exchange.equals("SZ"))
		{
			return null;
		}
		String type = code.length() == 8 ? "MDS.HHO"
			: (exchange.equals("SH") && code.startsWith("000")) || (exchange.equals("SZ") && code.startsWith("399")) ? "MDS.HHI" : "MDS.HHS";
		return type + "." + exchange + "." + symbol;
	}

	/**
	 * The handler topic of the market-data bus for a key (MarketDataCodes.topics).
	 */
	static String mdTopic(String key)
	{
		return key.startsWith("MDS.HHI") ? "RMD_IndexData_HH"
			: key.startsWith("MDS.HHO") ? "RMD_Depth_HHOption" : key.startsWith("MDS.CTP") ? "RMD_Depth_CTP1" : "RMD_Depth_HH";
	}

	// ---------------------------------------------------------------- bars

	private List<Map<String, String>> bars(String kind, String symbol)
	{
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : bars)
		{
			if (kind.equals(row.get("kind")) && symbol.equals(row.get("symbol")))
			{
				rows.add(row);
			}
		}
		return rows;
	}

	private static Map<String, String> min1(Map<String, String> bar)
	{
		Map<String, String> row = new HashMap<String, String>();
		row.put("Symbol", bar.get("symbol"));
		row.put("Date", bar.get("date"));
		row.put("Time", bar.get("time"));
		row.put("OpenPrice", value(bar, "open"));
		row.put("ClosePrice", value(bar, "close"));
		row.put("HighPrice", value(bar, "high"));
		row.put("LowPrice", value(bar, "low"));
		row.put("PreClosePrice", value(bar, "preclose"));
		row.put("Volume", value(bar, "volume"));
		row.put("TurnOver", value(bar, "turnover"));
		return row;
	}

	/**
	 * 10002: the 1-minute bars of the symbol's latest day in the bar file ("today").
	 */
	String todayBars(String symbol)
	{
		List<Map<String, String>> rows = bars("m1", symbol);
		AgentTable table = new AgentTable(AgentTable.MIN1_BAR);
		for (Map<String, String> bar : rows)
		{
			if (bar.get("date").equals(rows.get(rows.size() - 1).get("date")))
			{
				table.add(min1(bar));
			}
		}
		return table.encode();
	}

	/**
	 * 10007: the last 1-minute bar of each listed symbol that has bars.
	 */
	String lastBars(String symbols)
	{
		AgentTable table = new AgentTable(AgentTable.MIN1_BAR);
		for (String symbol : symbols.split(","))
		{
			List<Map<String, String>> rows = bars("m1", symbol);
			if (!rows.isEmpty())
			{
				table.add(min1(rows.get(rows.size() - 1)));
			}
		}
		return table.encode();
	}

	/**
	 * 10006 symbol, period (1 minute and day, 2 day): writes the symbol's bars into the yearly day files or
	 * monthly minute files, table t_<code>_<market>, named as HistoryBarLoader names them.
	 */
	void fetchHistory(String symbol, int period) throws SQLException
	{
		// The loader counts the day bars as fetched with the minute bars (it needs them to adjust
		// the minute prices and never asks for them itself), so a minute fetch writes both.
		if (period == 1 && !bars("day", symbol).isEmpty())
		{
			fetchHistory(symbol, 2);
		}
		boolean day = period == 2;
		List<Map<String, String>> rows = bars(day ? "day" : "m1", symbol);
		if (rows.isEmpty())
		{
			throw new AgentState.Refused("no history of " + symbol + " for period " + period);
		}
		Map<Integer, List<Map<String, String>>> files = new TreeMap<Integer, List<Map<String, String>>>();
		for (Map<String, String> row : rows)
		{
			int date = Integer.parseInt(row.get("date"));
			files.computeIfAbsent(day ? date / 10000 : date / 100, k -> new ArrayList<Map<String, String>>()).add(row);
		}
		String table = "\"t_" + symbol.replace(".", "_") + "\"";
		for (Map.Entry<Integer, List<Map<String, String>>> file : files.entrySet())
		{
			// The loader joins its path with '\' (HistoryBarLoader.dayFilePath/minuteFilePath). On
			// other systems that names one file beside the work directory; the sub-folder form is
			// written too, so the bars are found either way.
			String path = String.format(day ? "%s\\%s\\%s\\candle_day_%d.data" : "%s\\%s\\%s\\candle_min1_%d.data", workDir,
				"md_client_2", day ? "candle_day" : "candle_m1", file.getKey());
			List<String> paths = new ArrayList<String>(Arrays.asList(path));
			if (File.separatorChar != '\\')
			{
				paths.add(path.replace('\\', File.separatorChar));
				new File(paths.get(1)).getParentFile().mkdirs();
			}
			for (String target : paths)
			{
				try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + target); Statement statement = db.createStatement())
				{
					statement.execute(day
						? "create table if not exists " + table + "(f_date int, f_open real, f_high real, f_low real, f_close real,"
							+ " f_last_close real, f_prev_close real, f_vol integer, f_turnover integer, f_interest int, f_settle real,"
							+ " f_pre_settle real, primary key(f_date))"
						: "create table if not exists " + table + "(f_date int, f_time int, f_open real, f_high real, f_low real,"
							+ " f_close real, f_last_close real, f_vol integer, f_turnover integer, primary key(f_date, f_time))");
					try (PreparedStatement insert = db.prepareStatement("insert or replace into " + table
						+ (day ? " values (?,?,?,?,?,?,?,?,?,?,?,?)" : " values (?,?,?,?,?,?,?,?,?)")))
					{
						for (Map<String, String> bar : file.getValue())
						{
							List<String> values = day
								? Arrays.asList("date", "open", "high", "low", "close", "preclose", "preclose", "volume", "turnover", "",
									"settle", "presettle")
								: Arrays.asList("date", "time", "open", "high", "low", "close", "preclose", "volume", "turnover");
							for (int i = 0; i < values.size(); i++)
							{
								String name = values.get(i);
								String text = name.isEmpty() ? "0" : value(bar, name);
								if (name.equals("time"))
								{
									// f_time carries milliseconds: 093100 is stored as 93100000.
									insert.setLong(i + 1, Long.parseLong(text) * 1000);
								}
								else if (name.equals("date") || name.equals("volume") || name.equals("turnover") || name.isEmpty())
								{
									insert.setLong(i + 1, Math.round(Double.parseDouble(text)));
								}
								else
								{
									insert.setDouble(i + 1, Double.parseDouble(text));
								}
							}
							insert.executeUpdate();
						}
					}
				}
			}
		}
	}

	// ---------------------------------------------------------------- SQL

	/**
	 * 40000 sql, names, values (each hex; names and values comma-joined, paired by index): runs
	 * the SQL with its :name parameters bound and returns every row as a table.
	 */
	String query(Map<String, String> req) throws SQLException
	{
		String sql = AgentTable.fromHex(AgentTable.get(req, "sql"));
		String names = AgentTable.fromHex(AgentTable.get(req, "names"));
		String values = AgentTable.fromHex(AgentTable.get(req, "values"));
		String[] nameList = names.isEmpty() ? new String[0] : names.split(",", -1);
		String[] valueList = values.isEmpty() ? new String[0] : values.split(",", -1);
		if (nameList.length != valueList.length)
		{
			throw new AgentState.Refused(String.format("%d parameter names but %d values", nameList.length, valueList.length));
		}
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < nameList.length; i++)
		{
			params.put(nameList[i], valueList[i]);
		}
		// Each :name outside quotes becomes '?', bound in the order it appears.
		StringBuilder text = new StringBuilder();
		List<String> bound = new ArrayList<String>();
		boolean quoted = false;
		for (int i = 0; i < sql.length(); i++)
		{
			char c = sql.charAt(i);
			quoted ^= c == '\'';
			if (!quoted && c == ':' && i + 1 < sql.length() && Character.isJavaIdentifierStart(sql.charAt(i + 1)))
			{
				int end = i + 1;
				while (end < sql.length() && Character.isJavaIdentifierPart(sql.charAt(end)))
				{
					end++;
				}
				String name = sql.substring(i + 1, end);
				if (!params.containsKey(name))
				{
					throw new AgentState.Refused("no value for parameter " + name);
				}
				bound.add(params.get(name));
				text.append('?');
				i = end - 1;
				continue;
			}
			text.append(c);
		}
		try (PreparedStatement statement = reference.prepareStatement(text.toString()))
		{
			for (int i = 0; i < bound.size(); i++)
			{
				statement.setString(i + 1, bound.get(i));
			}
			try (ResultSet rs = statement.executeQuery())
			{
				ResultSetMetaData meta = rs.getMetaData();
				String[] columns = new String[meta.getColumnCount()];
				for (int i = 0; i < columns.length; i++)
				{
					columns[i] = "$" + meta.getColumnLabel(i + 1);
				}
				AgentTable table = new AgentTable(columns);
				while (rs.next())
				{
					Map<String, String> row = new HashMap<String, String>();
					for (int i = 0; i < columns.length; i++)
					{
						row.put(columns[i].substring(1), rs.getString(i + 1));
					}
					table.add(row);
				}
				return table.encode();
			}
		}
	}
}
