/*
 * Stand-in for the back-test server (CatseaBTAPI, services "CatsaeBT_…"), which can't be had here;
 * the same code answers the FastAPI back tests ("JStrategy_…BackTestCEP") inside StubAlgoServer.
 * A back test is played day by day over its own small bar data (resource stub-bars.txt, or the data
 * file: "date symbol open high low close" lines) from the request's initial balance, positions,
 * commissions and taxes. The algo moves the position of params "symbol" by params "qty" (signed),
 * spread evenly over the trading days, at each day's close, within cash and holdings (rows carry params
 * "acctType" and "acct"). Each day adds order, fund, position and bar rows and publishes a progress
 * update to subscribers.
 */
package com.veltetra.stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;

public class StubBackTest extends StubServer
{
	/** Milliseconds a back test spends on each trading day. */
	public volatile long dayMillis = 100;

	private final String prefix;
	private final TreeMap<Integer, Map<String, double[]>> bars = new TreeMap<>();
	private final Map<String, Run> runs = new ConcurrentHashMap<>();
	private final Set<String> subscriptions = ConcurrentHashMap.newKeySet();
	private StubServer out = this;
	private BiPredicate<String, String> sessionCheck = (catsAcct, key) -> true;

	/**
	 * One back test and the rows it has produced so far.
	 */
	private final class Run implements Runnable
	{
		String id = UUID.randomUUID().toString();
		String catsAcct, algoId, clId, frequency, benchmark;
		double buyCom, sellCom, minCom, buyTax, sellTax, cash;
		Map<String, Long> qty = new LinkedHashMap<>();
		Map<String, Double> cost = new HashMap<>();
		Map<String, String> params = new HashMap<>();
		List<Integer> days = new ArrayList<>();
		List<Object[]> orders = new ArrayList<>(), funds = new ArrayList<>(), positions = new ArrayList<>();
		List<Object[]> dayBars = new ArrayList<>(), benchBars = new ArrayList<>();
		volatile int currentDay;
		volatile boolean done, stopped;
		volatile int retCode;
		volatile String errMsg = "";
		long delay = dayMillis;

		@Override
		public void run()
		{
			String symbol = params.get("symbol");
			long target = symbol == null ? 0 : Long.parseLong(params.getOrDefault("qty", "0"));
			for (int k = 0; k < days.size() && !stopped; k++)
			{
				sleep(delay);
				int date = days.get(k);
				Map<String, double[]> day = bars.get(date);
				synchronized (this)
				{
					if (target != 0 && day.containsKey(symbol))
					{
						long step = k == days.size() - 1 ? target : target / (days.size() - k) / 100 * 100;
						target -= trade(date, symbol, step, day.get(symbol)[3]);
					}
					funds.add(new Object[] {date, 150000, params.get("acctType"), params.get("acct"), cash});
					for (Map.Entry<String, Long> e : qty.entrySet())
					{
						double close = day.containsKey(e.getKey()) ? day.get(e.getKey())[3] : 0.0;
						positions.add(new Object[] {date, 150000, params.get("acctType"), params.get("acct"), e.getKey(), e.getValue(), e.getValue() * close, close, cost.getOrDefault(e.getKey(), 0.0)});
					}
					for (Map.Entry<String, double[]> e : day.entrySet())
					{
						double[] p = e.getValue();
						Object[] bar = {date, 150000, frequency, e.getKey(), p[0], p[1], p[2], p[3]};
						if (e.getKey().equals(benchmark))
						{
							benchBars.add(bar);
						}
						else if (qty.containsKey(e.getKey()) || e.getKey().equals(symbol))
						{
							dayBars.add(bar);
						}
					}
					currentDay = date;
				}
				progress(this);
			}
			if (stopped)
			{
				retCode = 1;
				errMsg = "stopped";
			}
			done = true;
			progress(this);
		}

		/** Buys (step > 0) or sells up to |step| at price; returns the signed quantity done. */
		private long trade(int date, String symbol, long step, double price)
		{
			long held = qty.getOrDefault(symbol, 0L);
			long n = step > 0 ? Math.min(step, (long) (cash / (price * (1 + buyCom + buyTax)) / 100) * 100) : Math.max(step, -held);
			double amount = Math.abs(n) * price;
			double fee = Math.max(minCom, amount * (n > 0 ? buyCom : sellCom)) + amount * (n > 0 ? buyTax : sellTax);
			if (n > 0 && amount + fee > cash)
			{
				return n > 100 ? trade(date, symbol, n - 100, price) : 0;
			}
			if (n == 0)
			{
				return 0;
			}
			cash -= n > 0 ? amount + fee : fee - amount;
			if (n > 0)
			{
				cost.put(symbol, (cost.getOrDefault(symbol, 0.0) * held + amount + fee) / (held + n));
			}
			qty.put(symbol, held + n);
			if (held + n == 0)
			{
				qty.remove(symbol);
				cost.remove(symbol);
			}
			orders.add(new Object[] {date, 150000, params.get("acctType"), params.get("acct"), symbol, n > 0 ? "1" : "2", "0", Math.abs(n), price, Math.abs(n), amount, fee});
			return n;
		}
	}

	/**
	 * A back-test server answering the services named prefix + "Cats…AlgoBackTestCEP"; data is the bar
	 * file, or null for the resource.
	 */
	public StubBackTest(String data, String prefix)
	{
		this.prefix = prefix;
		for (String line : readData(data, "/stub-bars.txt"))
		{
			String[] f = line.split("\\s+");
			double[] p = {Double.parseDouble(f[2]), Double.parseDouble(f[3]), Double.parseDouble(f[4]), Double.parseDouble(f[5])};
			bars.computeIfAbsent(Integer.parseInt(f[0]), d -> new TreeMap<>()).put(f[1], p);
		}
	}

	/**
	 * Publishes through another server and checks (catsAcct, session key) with it.
	 */
	void attach(StubServer server, BiPredicate<String, String> check)
	{
		out = server;
		sessionCheck = check;
	}

	/**
	 * Plays a back test at once from the factors (beginDate, endDate, initBalance, buyCommission,
	 * sellCommission, minCommission, buyTax, sellTax, symbol, qty) and sums it up.
	 */
	String runPlain(String catsAcct, Map<String, String> factors)
	{
		Run run = new Run();
		run.catsAcct = catsAcct;
		run.algoId = factors.getOrDefault("algoId", "");
		run.frequency = "1d";
		run.benchmark = factors.get("benchmark");
		run.buyCom = Double.parseDouble(factors.getOrDefault("buyCommission", "0"));
		run.sellCom = Double.parseDouble(factors.getOrDefault("sellCommission", "0"));
		run.minCom = Double.parseDouble(factors.getOrDefault("minCommission", "0"));
		run.buyTax = Double.parseDouble(factors.getOrDefault("buyTax", "0"));
		run.sellTax = Double.parseDouble(factors.getOrDefault("sellTax", "0"));
		run.cash = Double.parseDouble(factors.getOrDefault("initBalance", "0"));
		run.params.putAll(factors);
		int begin = Integer.parseInt(factors.getOrDefault("beginDate", String.valueOf(bars.firstKey())));
		int end = Integer.parseInt(factors.getOrDefault("endDate", String.valueOf(bars.lastKey())));
		run.days.addAll(bars.subMap(begin, true, end, true).keySet());
		if (run.days.isEmpty())
		{
			throw new IllegalArgumentException("no bar data between " + begin + " and " + end);
		}
		run.delay = 0;
		run.run();
		double value = 0.0;
		for (Object[] p : run.positions)
		{
			value += (Integer) p[0] == run.currentDay ? (Double) p[6] : 0.0;
		}
		return String.format("days=%d,orders=%d,balance=%.2f,marketValue=%.2f", run.days.size(), run.orders.size(), run.cash, value);
	}

	/** The last close of symbol in the bar data, or 0 when it has none. */
	double lastClose(String symbol)
	{
		double close = 0.0;
		for (Map<String, double[]> day : bars.values())
		{
			close = day.containsKey(symbol) ? day.get(symbol)[3] : close;
		}
		return close;
	}

	@Override
	protected byte[] handle(String service, byte[] body)
	{
		if (!service.startsWith(prefix))
		{
			return null;
		}
		Fb.T req = Fb.T.root(body);
		String catsAcct = req.s(1);
		if (!sessionCheck.test(catsAcct, req.s(2)))
		{
			return reply(service, 1, "invalid session of " + catsAcct, null);
		}
		switch (service.substring(prefix.length()))
		{
			case "CatsStartAlgoBackTestCEP":
				return start(req);
			case "CatsStopAlgoBackTestCEP":
			{
				Run run = find(catsAcct, req.s(3));
				if (run == null || run.done)
				{
					return reply(service, 1, "no running back test " + req.s(3), null);
				}
				run.stopped = true;
				return reply(service, 0, "", run);
			}
			case "CatsSubAlgoBackTestProgressCEP":
			{
				subscriptions.add(catsAcct + "|" + req.s(3));
				for (Run run : runs.values())
				{
					if (subscribed(run))
					{
						progress(run);
					}
				}
				return Fb.bytes(null, "0", "");
			}
			case "CatsQueryAlgoBackTestCEP":
				return query(find(catsAcct, req.s(3)), req.s(3));
			default:
				return null;
		}
	}

	/** Reply {-, algoInstanceId, clAlgoInstanceId, retCode, errMsg}, as StartAlgoBackTestParser reads it. */
	private byte[] start(Fb.T req)
	{
		Run run = new Run();
		run.catsAcct = req.s(1);
		run.algoId = req.s(3);
		run.frequency = req.s(6);
		run.benchmark = req.s(7);
		run.buyCom = req.d(8);
		run.sellCom = req.d(9);
		run.minCom = req.d(10);
		run.buyTax = req.d(11);
		run.sellTax = req.d(12);
		run.cash = req.d(14);
		run.clId = req.s(15);
		run.days.addAll(bars.subMap(req.i(4), true, req.i(5), true).keySet());
		for (int j = 0; j < req.n(16); j++)
		{
			Fb.T p = req.t(16, j);
			run.qty.put(p.s(0), (long) p.d(1));
		}
		for (int j = 0; j < req.n(17); j++)
		{
			Fb.T p = req.t(17, j);
			run.params.put(p.s(0), p.s(1));
		}
		String symbol = run.params.get("symbol");
		String refused = run.days.isEmpty() ? "no bar data between " + req.i(4) + " and " + req.i(5)
				: run.cash < 0 ? "initBalance is negative"
				: symbol != null && bars.values().stream().noneMatch(d -> d.containsKey(symbol)) ? "no bar data for " + symbol
				: null;
		if (refused == null)
		{
			try
			{
				Long.parseLong(run.params.getOrDefault("qty", "0"));
			}
			catch (NumberFormatException e)
			{
				refused = "qty is not a number: " + run.params.get("qty");
			}
		}
		if (refused != null)
		{
			return Fb.bytes(null, "", run.clId, 1, refused);
		}
		runs.put(run.id, run);
		Thread thread = new Thread(run, "backtest-" + run.id);
		thread.setDaemon(true);
		thread.start();
		return Fb.bytes(null, run.id, run.clId, 0, "");
	}

	private byte[] reply(String service, int code, String msg, Run run)
	{
		if (service.endsWith("CatsStartAlgoBackTestCEP"))
		{
			return Fb.bytes(null, "", "", code, msg);
		}
		if (service.endsWith("CatsSubAlgoBackTestProgressCEP"))
		{
			return Fb.bytes(null, String.valueOf(code), msg);
		}
		if (service.endsWith("CatsQueryAlgoBackTestCEP"))
		{
			return Fb.bytes(null, null, null, null, null, null, null, null, null, null, code, msg);
		}
		return Fb.bytes(null, code, msg);
	}

	private byte[] query(Run run, String id)
	{
		if (run == null)
		{
			return Fb.bytes(null, null, null, null, null, null, null, null, null, null, 1, "no back test " + id);
		}
		synchronized (run)
		{
			return Fb.bytes(null, run.catsAcct, run.algoId, run.id, run.clId, new ArrayList<>(run.orders), new ArrayList<>(run.funds),
					new ArrayList<>(run.positions), new ArrayList<>(run.dayBars), new ArrayList<>(run.benchBars), 0, run.errMsg);
		}
	}

	private Run find(String catsAcct, String id)
	{
		for (Run run : runs.values())
		{
			if (run.catsAcct.equals(catsAcct) && (run.id.equals(id) || run.clId != null && run.clId.equals(id)))
			{
				return run;
			}
		}
		return null;
	}

	private boolean subscribed(Run run)
	{
		for (String key : Arrays.asList(run.id, run.clId, run.algoId))
		{
			if (subscriptions.contains(run.catsAcct + "|" + key))
			{
				return true;
			}
		}
		return false;
	}

	private void progress(Run run)
	{
		if (subscribed(run))
		{
			out.publish("CEP.BackTestProgress." + run.catsAcct + "." + run.id, "CEP_BT_PROGRESS",
					Fb.bytes(run.catsAcct, run.algoId, run.id, run.clId, run.currentDay, run.done, run.retCode, run.errMsg), 0);
		}
	}

	private static void sleep(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * "list" shows the back tests; "stop ID" stops one.
	 */
	@Override
	public String command(String line)
	{
		String[] f = line.split("\\s+");
		if (f[0].equals("stop") && f.length > 1 && runs.containsKey(f[1]))
		{
			runs.get(f[1]).stopped = true;
			return "stopping " + f[1];
		}
		StringBuilder sb = new StringBuilder();
		for (Run run : runs.values())
		{
			sb.append(run.id).append(' ').append(run.catsAcct).append(' ').append(run.algoId).append(" day ").append(run.currentDay)
					.append(run.done ? " done " + run.retCode + " " + run.errMsg : " running").append('\n');
		}
		return f[0].equals("list") ? sb.toString() : "commands: list | stop ID";
	}
}
