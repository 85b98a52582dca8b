/*
 * Stand-in for the agent (the trading terminal): the "0x02 table" that the agent answers queries
 * with and publishes, the column sets the client parsers read, and the small text codecs of the
 * agent protocol (key=value bodies, hex fields, data-file reading).
 */
package com.veltetra.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AgentTable
{
	static final String SEP = "\u0002";

	// Column sets as the client parsers read them. A leading '$' marks a text column: a missing
	// value is sent as "" there and as "0" in the numeric ones, which the parsers parse.
	static final String[] ACCOUNT = { "$AcctType", "$Acct", "$FundAcct", "$MoneyType", "CurrentBalance", "EnabledBalance",
		"BeginBalance", "FetchBalance", "FrozenBalance", "UnfrozenBalance", "Deposit", "Withdraw", "FrozenMargin", "FrozenCash",
		"CurrMargin", "CloseProfit", "PositionProfit", "PreBalance", "PreMargin", "PreDeposit", "PreCredit", "PreMortgage",
		"Mortgage", "Credit", "FrozenCommission", "Commission", "DynamicEquity", "OptionCloseProfile", "EnableBailBalance",
		"UsedBailBalance", "UsedPurBalance", "EnablePurBalace", "NetBuyAmount", "WithdrawnRate", "FilledRate", "RejectedRate" };
	static final String[] POSITION = { "$AcctType", "$Acct", "$Symbol", "$StockName", "$Direction", "$PositionDate", "$HedgeFlag",
		"CurrentQty", "EnabledQty", "CostPrice", "LastPrice", "MarketValue", "IncomeBalance", "FrozenQty", "UnfrozenQty", "BeginQty",
		"RealBuyQty", "RealSellQty", "LongFrozen", "ShortFrozen", "UseMargin", "PositionCost", "CloseProfit", "YdPosition",
		"OpenVolume", "OpenAmount", "CloseVolume", "CloseAmount", "TodayPosition", "CloseProfitByDate", "CloseProfitByTrade",
		"CurrentQtyCache_C", "EnabledQtyCache_C", "TodayPositionCache_C", "CurrentQtyCache_S", "EnabledQtyCache_S",
		"TodayPositionCache_S", "HoldQty", "RealOpenQty", "RealDropQty", "EntrustDropQty", "OpenAvgPrice", "BuyAvgQty",
		"AvgIncomeBalance", "ExerciseIncome", "DutyUsedBail", "PurchaseableQtyForEtf", "RedeemableQtyOfEtf" };
	static final String[] POSITION_DETAIL = { "$TradeNo", "$Symbol", "$HedgeFlag", "$Direction", "$OpenDate", "$TradingDay",
		"$TradeType", "$CombInstrumentID", "Volume", "OpenPrice", "CloseProfitByDate", "CloseProfitByTrade", "PositionProfitByDate",
		"PositionProfitByTrade", "Margin", "LastSettlementPrice", "CloseVolume", "CloseAmount" };
	static final String[] ORDER = { "$AcctType", "$Acct", "$CatsAcct", "$Symbol", "OrderQty", "OrderPrice", "$TradeSide",
		"$OrderType", "$OrderParam", "$OrderNo", "$CorrType", "$CorrId", "FilledQty", "AvgPrice", "CancelQty", "Status",
		"$OrderTime", "$OrderDate", "$Text", "$Sourceid", "$LastTime" };
	static final String[] TRADE = { "$acctType", "$acct", "$symbol", "$tradeSide", "$orderNo", "$tradeNo", "quantity", "price",
		"$time", "$tradeType" };
	static final String[] EXEC_STAT = { "$SourceID", "$Status", "$AcctType", "$Acct", "$Symbol", "$TradeSide", "TargetQty",
		"OrderQty", "FilledQty", "CancelQty", "RejectQty", "OrderCnt", "OrderPrice", "AvgPrice", "$LastOrderStatus", "$LastError",
		"$AlgoInstanceId" };
	static final String[] CREDIT_FUND = { "$FundAcct", "$AcctType", "Fund_asset", "Market_value", "Assure_asset", "Total_debit",
		"Fetch_balance", "Per_assurescale_value", "Enable_bail_balance", "Used_bail_balance", "Assure_enbuy_balance",
		"Fin_enbuy_balance", "Slo_enrepaid_balance", "Fin_enrepaid_balance", "Fin_max_quota", "Fin_enable_quota", "Fin_used_quota",
		"Fin_used_bail", "Fin_compact_balance", "Fin_compact_fare", "Fin_compact_interest", "Fin_market_value", "Fin_income",
		"Slo_max_quota", "Slo_enable_quota", "Slo_used_quota", "Slo_used_bail", "Slo_compact_balance", "Slo_compact_fare",
		"Slo_compact_interest", "Slo_market_value", "Slo_income", "Other_fare", "Underly_market_value" };
	static final String[] COMPACT = { "$Account", "$AccountType", "$Compact_id", "$Client_id", "$Fund_account", "$Money_type",
		"$Stock_account", "$Stock_code", "$Compact_type", "$Compact_status", "Open_date", "Entrust_no", "Ret_end_date", "Date_clear",
		"Crdt_ratio", "Entrust_price", "Entrust_amount", "Business_amount", "Business_balance", "Business_fare",
		"Real_compact_balance", "Real_compact_amount", "Real_compact_fare", "Real_compact_interest", "Repaid_interest",
		"Repaid_amount", "Repaid_balance", "Compact_interest", "Used_bail_balance", "Year_rate" };
	static final String[] SLO_QTY = { "$Account", "$AccountType", "$SymbolFull", "Qty" };
	static final String[] MIN1_BAR = { "$Symbol", "$Date", "$Time", "OpenPrice", "ClosePrice", "HighPrice", "LowPrice",
		"PreClosePrice", "Volume", "TurnOver" };

	private final String[] columns;
	private final List<String> cells = new ArrayList<String>();
	private int rows;

	AgentTable(String... columns)
	{
		this.columns = columns;
	}

	/**
	 * Adds one row, taking each column's value from the map by the column's name.
	 */
	AgentTable add(Map<String, String> row)
	{
		for (String column : columns)
		{
			boolean text = column.startsWith("$");
			String value = row.get(text ? column.substring(1) : column);
			cells.add(value != null ? value : (text ? "" : "0"));
		}
		rows++;
		return this;
	}

	/**
	 * <ncol>␂<nrow>␂<col1>…␂<colN>␂<r1c1>…, no trailing separator (JStrategyUtils.parseCommonData).
	 */
	String encode()
	{
		StringBuilder sb = new StringBuilder().append(columns.length).append(SEP).append(rows);
		for (String column : columns)
		{
			sb.append(SEP).append(column.startsWith("$") ? column.substring(1) : column);
		}
		for (String cell : cells)
		{
			sb.append(SEP).append(cell);
		}
		return sb.toString();
	}

	/**
	 * Parses "k1=v1;k2=v2". A value keeps any '=' after the first one.
	 */
	static Map<String, String> kv(String body)
	{
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String part : body.split(";"))
		{
			int eq = part.indexOf('=');
			if (eq > 0)
			{
				map.put(part.substring(0, eq).trim(), part.substring(eq + 1));
			}
		}
		return map;
	}

	static String get(Map<String, String> map, String key)
	{
		String value = map.get(key);
		return value == null ? "" : value;
	}

	/**
	 * Hex of the string's bytes in the platform charset, lowercase, as the client's HexCodec.
	 */
	static String toHex(String in)
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : in.getBytes())
		{
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}

	static String fromHex(String hex)
	{
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
		{
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(bytes);
	}

	static String num(double value)
	{
		// Rounded to 4 decimals; whole numbers without ".0", as the integer columns need.
		double rounded = Math.round(value * 10000) / 10000.0;
		return rounded == Math.rint(rounded) ? String.valueOf((long) rounded) : String.valueOf(rounded);
	}

	static double dbl(Map<String, String> row, String key)
	{
		String value = row.get(key);
		return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
	}

	/**
	 * Opens a data file: the path given on the command line, else the file shipped under
	 * stubagent/ on the class path.
	 */
	static BufferedReader open(String path, String shipped) throws IOException
	{
		if (path != null)
		{
			return Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8);
		}
		InputStream in = AgentTable.class.getResourceAsStream("/stubagent/" + shipped);
		if (in == null)
		{
			throw new IOException("missing data file stubagent/" + shipped + " on the class path");
		}
		return new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
	}

	/**
	 * Reads a comma-separated file whose first line names the columns; '#' lines are comments.
	 */
	static List<Map<String, String>> readCsv(String path, String shipped) throws IOException
	{
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		try (BufferedReader reader = open(path, shipped))
		{
			String[] header = null;
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (line.trim().isEmpty() || line.startsWith("#"))
				{
					continue;
				}
				String[] fields = line.split(",", -1);
				if (header == null)
				{
					header = fields;
					continue;
				}
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 0; i < header.length && i < fields.length; i++)
				{
					row.put(header[i].trim(), fields[i].trim());
				}
				rows.add(row);
			}
		}
		return rows;
	}
}
