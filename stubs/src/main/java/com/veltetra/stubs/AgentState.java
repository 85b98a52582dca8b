/*
 * Stand-in for the agent (the trading terminal): the trading state it keeps, read from a small data
 * file (accounts with cash, positions, orders, trades, credit rows, commodities). It accepts and
 * cancels orders, fills them at their price when the market reaches them, keeps cash and positions
 * from the fills, runs the strategy trades (30002-30005) as child orders, and answers the queries
 * from that state as the tables the client parsers read.
 */
package com.veltetra.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AgentState
{
	/**
	 * A request the agent cannot do; it is answered with return code 1 and the message.
	 */
	static final class Refused extends RuntimeException
	{
		private static final long serialVersionUID = 1L;

		Refused(String reason)
		{
			super(reason);
		}
	}

	// Order status as the samples read it: 2 to 5 are finished (MarketUtils.isOrderUpdateFinish).
	static final int NEW = 0, FILLED = 2, PART_CANCELLED = 3, CANCELLED = 4, REJECTED = 5;
	// Trade sides that buy (TradeSide: buy, margin/credit buy, subscriptions, futures opening long
	// or closing short, option close); every other side sells.
	private static final List<String> BUY_SIDES = Arrays.asList("1", "A", "C", "E", "F", "H", "FA", "FD", "FF", "FH", "FJ",
		"FL", "FN", "FO", "E40");

	private final StubAgent agent;
	private final Map<String, Map<String, String>> accounts = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, Map<String, String>> positions = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
	private final List<Map<String, String>> trades = new ArrayList<Map<String, String>>();
	private final Map<String, Map<String, String>> creditFunds = new HashMap<String, Map<String, String>>();
	private final List<Map<String, String>> compacts = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> sloQtys = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> commodities = new ArrayList<Map<String, String>>();
	private final Map<String, Map<String, String>> strategyTrades = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, Double> lastPrices = new HashMap<String, Double>();
	private long sequence = 100000;

	/**
	 * Each line of the data file is "<kind> Column=value;Column=value…" with the column names of
	 * the client's tables; kinds: account (plus Cash), position, order, trade, creditfund, compact,
	 * sloqty, commodity. '#' lines are comments.
	 */
	AgentState(StubAgent agent, String path) throws IOException
	{
		this.agent = agent;
		try (BufferedReader reader = AgentTable.open(path, "state.txt"))
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();
				int space = line.indexOf(' ');
				if (line.isEmpty() || line.startsWith("#") || space < 0)
				{
					continue;
				}
				String kind = line.substring(0, space);
				Map<String, String> row = AgentTable.kv(line.substring(space + 1));
				if (kind.equals("account"))
				{
					row.put("BeginBalance", AgentTable.get(row, "Cash"));
					accounts.put(key(row.get("AcctType"), row.get("Acct")), row);
				}
				else if (kind.equals("position"))
				{
					row.putIfAbsent("BeginQty", AgentTable.get(row, "CurrentQty"));
					positions.put(key(row.get("AcctType"), row.get("Acct")) + "|" + row.get("Symbol"), row);
				}
				else if (kind.equals("order"))
				{
					orders.put(row.get("OrderNo"), row);
				}
				else if (kind.equals("trade"))
				{
					trades.add(row);
				}
				else if (kind.equals("creditfund"))
				{
					creditFunds.put(key(row.get("AcctType"), row.get("FundAcct")), row);
				}
				else if (kind.equals("compact"))
				{
					compacts.add(row);
				}
				else if (kind.equals("sloqty"))
				{
					sloQtys.add(row);
				}
				else if (kind.equals("commodity"))
				{
					commodities.add(row);
				}
			}
		}
	}

	private static String key(String acctType, String acct)
	{
		return acctType + "|" + acct;
	}

	private static String now(String format)
	{
		return new SimpleDateFormat(format).format(new Date());
	}

	private Map<String, String> account(String acctType, String acct)
	{
		Map<String, String> account = accounts.get(key(acctType, acct));
		if (account == null)
		{
			throw new Refused(String.format("unknown account %s/%s", acctType, acct));
		}
		return account;
	}

	/**
	 * True when an account matches; an empty part matches any.
	 */
	boolean knowsAccount(String acctType, String acct)
	{
		for (Map<String, String> account : accounts.values())
		{
			if (matches(new String[] { acctType, acct }, account.get("AcctType"), account.get("Acct")))
			{
				return true;
			}
		}
		return false;
	}

	private static boolean isBuy(String side)
	{
		return BUY_SIDES.contains(side);
	}

	private static boolean isOpen(Map<String, String> order)
	{
		int status = (int) AgentTable.dbl(order, "Status");
		return status == NEW || status == 1;
	}

	private static int remaining(Map<String, String> order)
	{
		return (int) (AgentTable.dbl(order, "OrderQty") - AgentTable.dbl(order, "FilledQty") - AgentTable.dbl(order, "CancelQty"));
	}

	private double lastPrice(String symbol, double otherwise)
	{
		Double last = lastPrices.get(symbol);
		return last != null ? last : otherwise;
	}

	private Map<String, String> position(String acctType, String acct, String symbol)
	{
		String key = key(acctType, acct) + "|" + symbol;
		Map<String, String> position = positions.get(key);
		if (position == null)
		{
			position = new LinkedHashMap<String, String>();
			position.put("AcctType", acctType);
			position.put("Acct", acct);
			position.put("Symbol", symbol);
			positions.put(key, position);
		}
		return position;
	}

	/**
	 * Cash and quantity that open orders hold back: buys freeze their amount, sells their quantity.
	 */
	private double frozen(String acctType, String acct, String symbol)
	{
		double frozen = 0;
		for (Map<String, String> order : orders.values())
		{
			if (isOpen(order) && acctType.equals(order.get("AcctType")) && acct.equals(order.get("Acct")))
			{
				boolean buy = isBuy(order.get("TradeSide"));
				if (symbol == null && buy)
				{
					double price = AgentTable.dbl(order, "OrderPrice");
					frozen += remaining(order) * ("0".equals(order.get("OrderType")) ? price : lastPrice(order.get("Symbol"), price));
				}
				else if (symbol != null && !buy && symbol.equals(order.get("Symbol")))
				{
					frozen += remaining(order);
				}
			}
		}
		return frozen;
	}

	// ---------------------------------------------------------------- orders

	/**
	 * 30000: accttype, acct, symbol, tradeside, pricetype, pricevalue, qty, orderparam, instid,
	 * sourceid. Returns the new order number. A plain buy needs the cash, a plain sell the
	 * position.
	 */
	String placeOrder(Map<String, String> req)
	{
		String acctType = AgentTable.get(req, "accttype");
		String acct = AgentTable.get(req, "acct");
		Map<String, String> account = account(acctType, acct);
		String symbol = AgentTable.get(req, "symbol");
		String side = AgentTable.get(req, "tradeside");
		String priceType = AgentTable.get(req, "pricetype");
		int qty;
		double price;
		try
		{
			qty = Integer.parseInt(AgentTable.get(req, "qty"));
			price = Double.parseDouble(AgentTable.get(req, "pricevalue"));
		}
		catch (NumberFormatException e)
		{
			throw new Refused("invalid qty or price: " + e.getMessage());
		}
		if (symbol.isEmpty() || side.isEmpty() || priceType.isEmpty())
		{
			throw new Refused("symbol, tradeside and pricetype are required");
		}
		if (qty <= 0 || (priceType.equals("0") && price <= 0))
		{
			throw new Refused(String.format("invalid qty %d or price %s", qty, price));
		}
		if (side.equals("1") && qty * (priceType.equals("0") ? price : lastPrice(symbol, price))
			> AgentTable.dbl(account, "Cash") - frozen(acctType, acct, null))
		{
			throw new Refused("not enough cash for " + qty + " " + symbol);
		}
		Map<String, String> held = positions.get(key(acctType, acct) + "|" + symbol);
		if (side.equals("2") && qty > (held == null ? 0 : AgentTable.dbl(held, "CurrentQty")) - frozen(acctType, acct, symbol))
		{
			throw new Refused("not enough position for " + qty + " " + symbol);
		}

		Map<String, String> order = new LinkedHashMap<String, String>();
		order.put("AcctType", acctType);
		order.put("Acct", acct);
		order.put("CatsAcct", acct);
		order.put("Symbol", symbol);
		order.put("OrderQty", String.valueOf(qty));
		order.put("OrderPrice", AgentTable.num(price));
		order.put("TradeSide", side);
		order.put("OrderType", priceType);
		order.put("OrderParam", AgentTable.get(req, "orderparam"));
		order.put("OrderNo", String.valueOf(++sequence));
		order.put("Status", String.valueOf(NEW));
		order.put("OrderTime", now("HHmmss"));
		order.put("OrderDate", now("yyyyMMdd"));
		order.put("Sourceid", AgentTable.get(req, "sourceid"));
		order.put("LastTime", now("HHmmss"));
		order.put("instid", AgentTable.get(req, "instid"));
		orders.put(order.get("OrderNo"), order);
		// The update goes out after the reply that carries the order number, as the order is now.
		Map<String, String> shown = new LinkedHashMap<String, String>(order);
		agent.later(50, () ->
		{
			agent.publishOrder(shown);
			match(order);
		});
		return order.get("OrderNo");
	}

	/**
	 * 30010: the keys of 30000 as comma lists; "hex(orderNo)&hex(message)" per order, joined by '|'.
	 */
	String placeOrders(Map<String, String> req)
	{
		String[] keys = { "accttype", "acct", "symbol", "tradeside", "pricetype", "pricevalue", "qty", "orderparam", "sourceid" };
		int count = AgentTable.get(req, "acct").split(",", -1).length;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++)
		{
			Map<String, String> one = new HashMap<String, String>();
			for (String key : keys)
			{
				String[] values = AgentTable.get(req, key).split(",", -1);
				one.put(key, i < values.length ? values[i] : "");
			}
			one.put("instid", AgentTable.get(req, "instid"));
			sb.append(i > 0 ? "|" : "");
			try
			{
				sb.append(AgentTable.toHex(placeOrder(one))).append('&');
			}
			catch (Refused e)
			{
				sb.append('&').append(AgentTable.toHex(e.getMessage()));
			}
		}
		return sb.toString();
	}

	/**
	 * 30001: accttype, acct, orderno (comma lists for a batch); "hex(orderNo)&hex(symbol)&hex(error)"
	 * per order, joined by '|'. A single order that cannot be cancelled is refused.
	 */
	String cancelOrders(Map<String, String> req)
	{
		String[] orderNos = AgentTable.get(req, "orderno").split(",", -1);
		String[] acctTypes = AgentTable.get(req, "accttype").split(",", -1);
		String[] accts = AgentTable.get(req, "acct").split(",", -1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < orderNos.length; i++)
		{
			Map<String, String> order = orders.get(orderNos[i]);
			String error = "";
			if (order == null || (i < accts.length && !accts[i].equals(order.get("Acct")))
				|| (i < acctTypes.length && !acctTypes[i].equals(order.get("AcctType"))))
			{
				error = "unknown order " + orderNos[i];
			}
			else if (!isOpen(order))
			{
				error = "order " + orderNos[i] + " is already finished";
			}
			else
			{
				cancel(order);
			}
			if (orderNos.length == 1 && !error.isEmpty())
			{
				throw new Refused(error);
			}
			sb.append(i > 0 ? "|" : "").append(AgentTable.toHex(orderNos[i])).append('&')
				.append(AgentTable.toHex(order != null ? order.get("Symbol") : "")).append('&').append(AgentTable.toHex(error));
		}
		return sb.toString();
	}

	private void cancel(Map<String, String> order)
	{
		order.put("CancelQty", String.valueOf(remaining(order)));
		order.put("Status", String.valueOf(AgentTable.dbl(order, "FilledQty") > 0 ? PART_CANCELLED : CANCELLED));
		order.put("LastTime", now("HHmmss"));
		Map<String, String> shown = new LinkedHashMap<String, String>(order);
		agent.later(50, () -> agent.publishOrder(shown));
		childDone(order);
	}

	/**
	 * Fills an open order whose price the market has reached: a limit buy at or above the last
	 * price, a limit sell at or below it, any order when no price is known yet. Limit orders fill at
	 * their own price, the others at the last price.
	 */
	private void match(Map<String, String> order)
	{
		if (!isOpen(order))
		{
			return;
		}
		double price = AgentTable.dbl(order, "OrderPrice");
		Double last = lastPrices.get(order.get("Symbol"));
		if (!"0".equals(order.get("OrderType")))
		{
			price = last != null ? last : price;
		}
		else if (last != null && (isBuy(order.get("TradeSide")) ? price < last : price > last))
		{
			return;
		}
		if (price > 0)
		{
			fill(order, price);
		}
	}

	/**
	 * Fills the rest of an open order at the price; used by the "fill" command too.
	 */
	void fill(String orderNo)
	{
		Map<String, String> order = orders.get(orderNo);
		if (order == null || !isOpen(order))
		{
			throw new Refused("no open order " + orderNo);
		}
		fill(order, AgentTable.dbl(order, "OrderPrice"));
	}

	private void fill(Map<String, String> order, double price)
	{
		// Each fill always takes the whole remaining quantity in one trade at one price, so orders
		// placed by this stub never reach status 1 (partly filled). isOpen and PART_CANCELLED
		// still allow for that status, which can then only come from the data file.
		int qty = remaining(order);
		double filled = AgentTable.dbl(order, "FilledQty");
		String acctType = order.get("AcctType");
		String acct = order.get("Acct");
		boolean buy = isBuy(order.get("TradeSide"));
		order.put("AvgPrice", AgentTable.num((AgentTable.dbl(order, "AvgPrice") * filled + price * qty) / (filled + qty)));
		order.put("FilledQty", AgentTable.num(filled + qty));
		order.put("Status", String.valueOf(FILLED));
		order.put("LastTime", now("HHmmss"));

		Map<String, String> account = accounts.get(key(acctType, acct));
		account.put("Cash", AgentTable.num(AgentTable.dbl(account, "Cash") + (buy ? -qty * price : qty * price)));
		Map<String, String> position = position(acctType, acct, order.get("Symbol"));
		double held = AgentTable.dbl(position, "CurrentQty");
		double now = held + (buy ? qty : -qty);
		if (buy && now != 0)
		{
			position.put("CostPrice", AgentTable.num((AgentTable.dbl(position, "CostPrice") * held + price * qty) / now));
		}
		position.put("CurrentQty", AgentTable.num(now));
		String today = buy ? "RealBuyQty" : "RealSellQty";
		position.put(today, AgentTable.num(AgentTable.dbl(position, today) + qty));

		Map<String, String> trade = new LinkedHashMap<String, String>();
		trade.put("acctType", acctType);
		trade.put("acct", acct);
		trade.put("symbol", order.get("Symbol"));
		trade.put("tradeSide", order.get("TradeSide"));
		trade.put("orderNo", order.get("OrderNo"));
		trade.put("tradeNo", "T" + (++sequence));
		trade.put("quantity", String.valueOf(qty));
		trade.put("price", AgentTable.num(price));
		trade.put("time", now("HHmmss"));
		trade.put("tradeType", "0");
		trades.add(trade);
		agent.publishOrder(order);
		agent.publishTrade(trade);
		childDone(order);
	}

	/**
	 * A new last price: open orders of the symbol that it reaches fill, waiting strategy trades of
	 * the symbol place their order.
	 */
	void onQuote(String symbol, double last)
	{
		lastPrices.put(symbol, last);
		for (Map<String, String> order : new ArrayList<Map<String, String>>(orders.values()))
		{
			if (symbol.equals(order.get("Symbol")))
			{
				match(order);
			}
		}
		for (Map<String, String> st : strategyTrades.values())
		{
			if (symbol.equals(st.get("Symbol")))
			{
				work(st);
			}
		}
	}

	/**
	 * Publishes every order and trade again, e.g. those the data file lists ("orders" command).
	 */
	void republish()
	{
		for (Map<String, String> order : orders.values())
		{
			agent.publishOrder(order);
		}
		for (Map<String, String> trade : trades)
		{
			agent.publishTrade(trade);
		}
	}

	// ---------------------------------------------------------------- strategy trades

	/**
	 * 30002 algo, 30003 single order, 30004 SP: instid, sourceid, accttype, acct, symbol, tradeside,
	 * targetqty, param (hex). The trade works the target quantity as a child order at the last
	 * price, placed once a price is known.
	 */
	void startStrategyTrade(String code, Map<String, String> req)
	{
		account(AgentTable.get(req, "accttype"), AgentTable.get(req, "acct"));
		String sourceId = AgentTable.get(req, "sourceid");
		Map<String, String> old = strategyTrades.get(sourceId);
		if (sourceId.isEmpty() || (old != null && old.get("Status").equals("running")))
		{
			throw new Refused("missing or running sourceid: " + sourceId);
		}
		int target;
		try
		{
			target = Integer.parseInt(AgentTable.get(req, "targetqty"));
		}
		catch (NumberFormatException e)
		{
			throw new Refused("invalid targetqty");
		}
		if (target <= 0 || AgentTable.get(req, "symbol").isEmpty())
		{
			throw new Refused("invalid targetqty or symbol");
		}
		Map<String, String> st = new LinkedHashMap<String, String>();
		st.put("SourceID", sourceId);
		st.put("Status", "running");
		st.put("AcctType", AgentTable.get(req, "accttype"));
		st.put("Acct", AgentTable.get(req, "acct"));
		st.put("Symbol", AgentTable.get(req, "symbol"));
		st.put("TradeSide", AgentTable.get(req, "tradeside"));
		st.put("TargetQty", String.valueOf(target));
		st.put("AlgoInstanceId", code + "-" + (++sequence));
		st.put("instid", AgentTable.get(req, "instid"));
		st.put("param", AgentTable.fromHex(AgentTable.get(req, "param")));
		strategyTrades.put(sourceId, st);
		Map<String, String> shown = new LinkedHashMap<String, String>(st);
		agent.later(50, () ->
		{
			agent.publishStat(shown);
			work(st);
		});
	}

	/**
	 * 30005: instid, sourceid. Cancels the open child order and marks the trade stopped.
	 */
	void stopStrategyTrade(Map<String, String> req)
	{
		Map<String, String> st = strategyTrades.get(AgentTable.get(req, "sourceid"));
		if (st == null)
		{
			throw new Refused("unknown sourceid " + AgentTable.get(req, "sourceid"));
		}
		if (st.get("Status").equals("running"))
		{
			st.put("Status", "stopped");
			Map<String, String> child = orders.get(st.get("child"));
			if (child != null && isOpen(child))
			{
				cancel(child);
			}
			else
			{
				Map<String, String> shown = new LinkedHashMap<String, String>(st);
				agent.later(50, () -> agent.publishStat(shown));
			}
		}
	}

	private void work(Map<String, String> st)
	{
		Map<String, String> child = orders.get(st.get("child"));
		Double last = lastPrices.get(st.get("Symbol"));
		int rest = (int) (AgentTable.dbl(st, "TargetQty") - AgentTable.dbl(st, "FilledQty") - AgentTable.dbl(st, "CancelQty")
			- AgentTable.dbl(st, "RejectQty"));
		if (!st.get("Status").equals("running") || (child != null && isOpen(child)) || last == null || rest <= 0)
		{
			return;
		}
		Map<String, String> req = new HashMap<String, String>();
		req.put("accttype", st.get("AcctType"));
		req.put("acct", st.get("Acct"));
		req.put("symbol", st.get("Symbol"));
		req.put("tradeside", st.get("TradeSide"));
		req.put("pricetype", "0");
		req.put("pricevalue", String.valueOf(last));
		req.put("qty", String.valueOf(rest));
		req.put("sourceid", st.get("SourceID"));
		req.put("instid", st.get("instid"));
		st.put("OrderCnt", AgentTable.num(AgentTable.dbl(st, "OrderCnt") + 1));
		st.put("OrderPrice", AgentTable.num(last));
		try
		{
			st.put("child", placeOrder(req));
			st.put("OrderQty", AgentTable.num(AgentTable.dbl(st, "OrderQty") + rest));
			st.put("LastOrderStatus", String.valueOf(NEW));
		}
		catch (Refused e)
		{
			st.put("RejectQty", AgentTable.num(AgentTable.dbl(st, "RejectQty") + rest));
			st.put("LastOrderStatus", String.valueOf(REJECTED));
			st.put("LastError", e.getMessage());
			st.put("Status", "failed");
			agent.publishStat(st);
		}
	}

	/**
	 * A child order filled or was cancelled: its numbers go into its strategy trade.
	 */
	private void childDone(Map<String, String> order)
	{
		for (Map<String, String> st : strategyTrades.values())
		{
			if (order.get("OrderNo").equals(st.get("child")))
			{
				double filled = AgentTable.dbl(st, "FilledQty");
				double add = AgentTable.dbl(order, "FilledQty");
				st.put("AvgPrice", AgentTable.num((AgentTable.dbl(st, "AvgPrice") * filled + AgentTable.dbl(order, "AvgPrice") * add)
					/ Math.max(1, filled + add)));
				st.put("FilledQty", AgentTable.num(filled + add));
				st.put("CancelQty", AgentTable.num(AgentTable.dbl(st, "CancelQty") + AgentTable.dbl(order, "CancelQty")));
				st.put("LastOrderStatus", order.get("Status"));
				st.remove("child");
				if (st.get("Status").equals("running") && AgentTable.dbl(st, "FilledQty") >= AgentTable.dbl(st, "TargetQty"))
				{
					st.put("Status", "finished");
				}
				Map<String, String> shown = new LinkedHashMap<String, String>(st);
				agent.later(50, () -> agent.publishStat(shown));
			}
		}
	}

	// ---------------------------------------------------------------- queries

	/**
	 * 20000 acct, accttype: the account with cash, frozen cash and equity from the current state.
	 */
	String queryAccounts(Map<String, String> req)
	{
		AgentTable table = new AgentTable(AgentTable.ACCOUNT);
		for (Map<String, String> account : selectAccounts(req))
		{
			Map<String, String> row = new LinkedHashMap<String, String>(account);
			double cash = AgentTable.dbl(account, "Cash");
			double frozen = frozen(account.get("AcctType"), account.get("Acct"), null);
			double value = marketValue(account.get("AcctType"), account.get("Acct"));
			row.put("FundAcct", account.get("Acct"));
			row.put("CurrentBalance", AgentTable.num(cash));
			row.put("FrozenCash", AgentTable.num(frozen));
			row.put("EnabledBalance", AgentTable.num(cash - frozen));
			row.put("FetchBalance", AgentTable.num(cash - frozen));
			row.put("DynamicEquity", AgentTable.num(cash + value));
			table.add(row);
		}
		return table.encode();
	}

	private List<Map<String, String>> selectAccounts(Map<String, String> req)
	{
		String acctType = AgentTable.get(req, "accttype");
		String acct = AgentTable.get(req, "acct");
		if (acctType.isEmpty() && acct.isEmpty())
		{
			return new ArrayList<Map<String, String>>(accounts.values());
		}
		return Arrays.asList(account(acctType, acct));
	}

	private double marketValue(String acctType, String acct)
	{
		double value = 0;
		for (Map<String, String> position : positions.values())
		{
			if (acctType.equals(position.get("AcctType")) && acct.equals(position.get("Acct")))
			{
				value += AgentTable.dbl(position, "CurrentQty") * lastPrice(position.get("Symbol"), AgentTable.dbl(position, "CostPrice"));
			}
		}
		return value;
	}

	/**
	 * Positions of the account with quantities, cost and value from the state, filtered by the
	 * optional symbol list, direction and hedgeflag.
	 */
	private List<Map<String, String>> selectPositions(Map<String, String> req)
	{
		Map<String, String> account = account(AgentTable.get(req, "accttype"), AgentTable.get(req, "acct"));
		List<String> symbols = Arrays.asList(AgentTable.get(req, "symbol").split(","));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> position : positions.values())
		{
			if (!account.get("AcctType").equals(position.get("AcctType")) || !account.get("Acct").equals(position.get("Acct"))
				|| (req.containsKey("symbol") && !symbols.contains(position.get("Symbol")))
				|| (!AgentTable.get(req, "direction").isEmpty() && !req.get("direction").equals(position.get("Direction")))
				|| (!AgentTable.get(req, "hedgeflag").isEmpty() && !req.get("hedgeflag").equals(position.get("HedgeFlag"))))
			{
				continue;
			}
			Map<String, String> row = new LinkedHashMap<String, String>(position);
			double qty = AgentTable.dbl(position, "CurrentQty");
			double cost = AgentTable.dbl(position, "CostPrice");
			double last = lastPrice(position.get("Symbol"), cost);
			double frozen = frozen(position.get("AcctType"), position.get("Acct"), position.get("Symbol"));
			row.put("EnabledQty", AgentTable.num(qty - frozen));
			row.put("FrozenQty", AgentTable.num(frozen));
			row.put("TodayPosition", AgentTable.num(AgentTable.dbl(position, "RealBuyQty")));
			row.put("LastPrice", AgentTable.num(last));
			row.put("MarketValue", AgentTable.num(qty * last));
			row.put("PositionCost", AgentTable.num(qty * cost));
			row.put("IncomeBalance", AgentTable.num(qty * (last - cost)));
			row.put("HoldQty", AgentTable.num(qty));
			rows.add(row);
		}
		return rows;
	}

	String queryPositions(Map<String, String> req)
	{
		AgentTable table = new AgentTable(AgentTable.POSITION);
		for (Map<String, String> row : selectPositions(req))
		{
			table.add(row);
		}
		return table.encode();
	}

	/**
	 * 20010: one detail row per position (its quantity at its cost price).
	 */
	String queryPositionDetails(Map<String, String> req)
	{
		AgentTable table = new AgentTable(AgentTable.POSITION_DETAIL);
		for (Map<String, String> row : selectPositions(req))
		{
			row.put("Volume", row.get("CurrentQty"));
			row.put("OpenPrice", AgentTable.get(row, "CostPrice"));
			row.put("LastSettlementPrice", row.get("LastPrice"));
			row.put("PositionProfitByTrade", row.get("IncomeBalance"));
			row.putIfAbsent("TradingDay", now("yyyyMMdd"));
			table.add(row);
		}
		return table.encode();
	}

	/**
	 * 20004 acct, accttype, orderno: empty account type means every order.
	 */
	String queryOrders(Map<String, String> req)
	{
		String acctType = AgentTable.get(req, "accttype");
		String acct = AgentTable.get(req, "acct");
		String orderNo = AgentTable.get(req, "orderno");
		if (!acctType.isEmpty())
		{
			account(acctType, acct);
		}
		AgentTable table = new AgentTable(AgentTable.ORDER);
		boolean found = false;
		for (Map<String, String> order : orders.values())
		{
			if ((acctType.isEmpty() || (acctType.equals(order.get("AcctType")) && acct.equals(order.get("Acct"))))
				&& (orderNo.isEmpty() || orderNo.equals(order.get("OrderNo"))))
			{
				table.add(order);
				found = true;
			}
		}
		if (!orderNo.isEmpty() && !found)
		{
			throw new Refused("unknown order " + orderNo);
		}
		return table.encode();
	}

	/**
	 * 20005 acct, accttype, start, count: the account's trades from index start, at most count.
	 */
	String queryTrades(Map<String, String> req)
	{
		Map<String, String> account = account(AgentTable.get(req, "accttype"), AgentTable.get(req, "acct"));
		int start = Integer.parseInt(AgentTable.get(req, "start"));
		int count = Integer.parseInt(AgentTable.get(req, "count"));
		AgentTable table = new AgentTable(AgentTable.TRADE);
		int index = 0;
		for (Map<String, String> trade : trades)
		{
			if (account.get("AcctType").equals(trade.get("acctType")) && account.get("Acct").equals(trade.get("acct"))
				&& index++ >= start && index <= start + count)
			{
				table.add(trade);
			}
		}
		return table.encode();
	}

	/**
	 * 20013: the credit row of the account, with its assets from the current cash and positions.
	 */
	String queryCreditFund(Map<String, String> req)
	{
		Map<String, String> account = account(AgentTable.get(req, "accttype"), AgentTable.get(req, "acct"));
		Map<String, String> credit = creditFunds.get(key(account.get("AcctType"), account.get("Acct")));
		AgentTable table = new AgentTable(AgentTable.CREDIT_FUND);
		if (credit != null)
		{
			Map<String, String> row = new LinkedHashMap<String, String>(credit);
			double cash = AgentTable.dbl(account, "Cash");
			double value = marketValue(account.get("AcctType"), account.get("Acct"));
			row.put("Fund_asset", AgentTable.num(cash));
			row.put("Market_value", AgentTable.num(value));
			row.put("Assure_asset", AgentTable.num(cash + value));
			table.add(row);
		}
		return table.encode();
	}

	/**
	 * 20014 compacts and 20015 lendable quantities of the account (Account/AccountType columns).
	 */
	String queryCreditRows(Map<String, String> req, boolean compact)
	{
		Map<String, String> account = account(AgentTable.get(req, "accttype"), AgentTable.get(req, "acct"));
		AgentTable table = new AgentTable(compact ? AgentTable.COMPACT : AgentTable.SLO_QTY);
		for (Map<String, String> row : compact ? compacts : sloQtys)
		{
			if (account.get("Acct").equals(row.get("Account")) && account.get("AcctType").equals(row.get("AccountType")))
			{
				table.add(row);
			}
		}
		return table.encode();
	}

	/**
	 * 40001 symbol, commoditytype, fields: the commodity rows that match, with the listed fields or
	 * every column they have.
	 */
	String queryCommodities(Map<String, String> req)
	{
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		List<String> columns = new ArrayList<String>();
		for (Map<String, String> row : commodities)
		{
			if ((AgentTable.get(req, "symbol").isEmpty() || req.get("symbol").equals(row.get("Symbol")))
				&& (AgentTable.get(req, "commoditytype").isEmpty() || req.get("commoditytype").equals(row.get("CommodityType"))))
			{
				rows.add(row);
				for (String column : row.keySet())
				{
					if (!columns.contains("$" + column))
					{
						columns.add("$" + column);
					}
				}
			}
		}
		if (!AgentTable.get(req, "fields").isEmpty())
		{
			columns.clear();
			for (String field : req.get("fields").split(","))
			{
				columns.add("$" + field);
			}
		}
		AgentTable table = new AgentTable(columns.toArray(new String[0]));
		for (Map<String, String> row : rows)
		{
			table.add(row);
		}
		return table.encode();
	}

	/**
	 * The account filter of an order-update subscription: empty parts match everything.
	 */
	static boolean matches(String[] filter, String acctType, String acct)
	{
		return (filter[0].isEmpty() || filter[0].equals(acctType)) && (filter[1].isEmpty() || filter[1].equals(acct));
	}
}
