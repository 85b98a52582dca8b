/*
 * Stand-in for the TDS server (trade data service) that TdsDataAPI and RiskFillAPI talk to, which
 * can't be had here. It holds the orders, trades and algo instances of its data file (resource
 * stub-tds.txt, or --data), serves them a page (start, length; length 0 = all) at a time by account
 * type and account (TDS_fetchOrder, TDS_fetchTrade) or CATS account (TDS_fetchAlgoInstance), and
 * publishes one on "TDS_Order.<acctType>|<acct>", "TDS_Trade.<acctType>|<acct>", "TDS_AI.<catsAcct>".
 * Data lines (fields split on blanks, "-" for an empty text):
 *   order acctType acct catsAcct orderNo symbol side qty price filledQty avgPrice status orderDate orderTime
 *   trade acctType acct tradeNo orderNo symbol side qty price time
 *   algo catsAcct algoId algoInstanceId stopped date time key=value,...
 * A data line given as a command (stdin, or command()) adds or replaces that row and publishes it;
 * "pub order|trade|algo ID" publishes a held row again; "list" shows the ids held.
 */
package com.veltetra.stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubTdsServer extends StubServer
{
	private final Map<String, String[]> orders = new LinkedHashMap<>();
	private final Map<String, String[]> trades = new LinkedHashMap<>();
	private final Map<String, String[]> algos = new LinkedHashMap<>();

	/** data is the data file, or null for the resource. */
	public StubTdsServer(String data)
	{
		for (String line : readData(data, "/stub-tds.txt"))
		{
			add(line.split("\\s+"));
		}
	}

	private Map<String, String[]> table(String kind)
	{
		return kind.equals("order") ? orders : kind.equals("trade") ? trades : kind.equals("algo") ? algos : null;
	}

	/** Adds or replaces a row; returns its id, or null when the line is not a row. */
	private synchronized String add(String[] f)
	{
		Map<String, String[]> table = table(f[0]);
		int fields = f[0].equals("order") ? 14 : f[0].equals("trade") ? 10 : 8;
		if (table == null || f.length != fields)
		{
			return null;
		}
		for (int k = 0; k < f.length; k++)
		{
			f[k] = f[k].equals("-") ? "" : f[k];
		}
		String id = f[0].equals("order") ? f[4] : f[3];
		table.put(id, f);
		return id;
	}

	@Override
	protected synchronized byte[] handle(String service, byte[] body)
	{
		Fb.T req = Fb.T.root(body);
		String key0 = req.s(0);
		String key1 = req.s(1);
		int start = req.i(3);
		int length = req.i(4);
		List<Object> rows = new ArrayList<>();
		if (service.equals("TDS_fetchAlgoInstance"))
		{
			for (String[] a : algos.values())
			{
				if (a[1].equals(key0))
				{
					rows.add(algoRow(a));
				}
			}
			return Fb.bytes(page(rows, start, length));
		}
		Map<String, String[]> table = service.equals("TDS_fetchOrder") ? orders : service.equals("TDS_fetchTrade") ? trades : null;
		if (table == null)
		{
			return null;
		}
		for (String[] r : table.values())
		{
			if (r[1].equals(key0) && (key1 == null || key1.isEmpty() || r[2].equals(key1)))
			{
				rows.add(table == orders ? orderRow(r) : tradeRow(r));
			}
		}
		return Fb.bytes(null, page(rows, start, length));
	}

	private static List<Object> page(List<Object> rows, int start, int length)
	{
		int from = Math.min(Math.max(start, 0), rows.size());
		int to = length <= 0 ? rows.size() : Math.min(rows.size(), from + length);
		return new ArrayList<>(rows.subList(from, to));
	}

	private static Object[] orderRow(String[] o)
	{
		long qty = Long.parseLong(o[7]);
		long filled = Long.parseLong(o[9]);
		int status = Integer.parseInt(o[11]);
		long cancelled = status == 3 || status == 4 ? qty - filled : 0;
		Object[] t = new Object[33];
		Object[] head = {o[1], o[2], o[5], qty, Double.parseDouble(o[8]), o[6], "0", "", o[4], filled, Double.parseDouble(o[10]), cancelled,
			o[13], status, "", "", o[12], "", o[3]};
		System.arraycopy(head, 0, t, 0, head.length);
		t[20] = o[13];
		t[23] = o[4];
		t[24] = "";
		t[25] = filled;
		t[26] = Double.parseDouble(o[10]);
		t[27] = 0;
		t[28] = "";
		t[29] = "";
		t[31] = "";
		t[32] = "";
		return t;
	}

	private static Object[] tradeRow(String[] t)
	{
		long qty = Long.parseLong(t[7]);
		double price = Double.parseDouble(t[8]);
		return new Object[] {t[1], t[2], t[5], qty, price, Math.round(qty * price * 100) / 100.0, t[6], "0", t[4], t[3], t[9], ""};
	}

	private static Object[] algoRow(String[] a)
	{
		List<Object> params = new ArrayList<>();
		for (Map.Entry<String, String> e : pairs(a[7]).entrySet())
		{
			params.add(new Object[] {e.getKey(), e.getValue()});
		}
		return new Object[] {a[2], a[3], a[1], Boolean.parseBoolean(a[4]), null, "", params, Long.parseLong(a[6]), a[4].equals("true") ? Long.parseLong(a[6]) : 0L,
			Long.parseLong(a[5]), Long.parseLong(a[6])};
	}

	/** Publishes the held row of the kind (order, trade, algo) and id; false when there is none. */
	public synchronized boolean publishRow(String kind, String id)
	{
		Map<String, String[]> table = table(kind);
		String[] r = table == null ? null : table.get(id);
		if (r == null)
		{
			return false;
		}
		if (kind.equals("algo"))
		{
			publish("TDS_AI." + r[1], "TDS_AI", Fb.bytes(algoRow(r)), 0);
		}
		else
		{
			String event = kind.equals("order") ? "TDS_Order" : "TDS_Trade";
			publish(event + "." + r[1] + "|" + r[2], event, Fb.bytes(kind.equals("order") ? orderRow(r) : tradeRow(r)), 0);
		}
		return true;
	}

	@Override
	public String command(String line)
	{
		String[] f = line.split("\\s+");
		if (f[0].equals("pub") && f.length == 3)
		{
			return publishRow(f[1], f[2]) ? "published " + f[1] + " " + f[2] : "no " + f[1] + " " + f[2];
		}
		if (f[0].equals("list"))
		{
			return orders.size() + " orders " + orders.keySet() + ", " + trades.size() + " trades " + trades.keySet() + ", " + algos.size() + " algo instances " + algos.keySet();
		}
		String id = add(f);
		if (id == null)
		{
			return "commands: order …| trade …| algo …(a data line) | pub order|trade|algo ID | list";
		}
		publishRow(f[0], id);
		return "published " + f[0] + " " + id;
	}
}
