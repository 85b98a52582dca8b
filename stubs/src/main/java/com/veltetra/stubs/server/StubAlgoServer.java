/*
 * Stand-in for the algo-trading servers (AlgoOrderServer "JStrategy_", ConditionOrderServer "CatEye_",
 * RemindOrderServer "CatEyeRemind_") that FastAPI talks to, which can't be had here. It signs in the
 * one CATS account and password given on its command line (no built-in key) and hands out session
 * keys; logs in the trade accounts listed in its data file (resource stub-algo.txt, or --data:
 * "acct <acctType> <acct> [password]", "newstock <symbol>", "dlp <service>", "bars <file>" lines)
 * with their password there, else the --tradepassword (default: the --password); keeps algo
 * instances with their parameters, places and fills their orders at the price asked (or the last
 * close of the bar data) and publishes instance updates, exec-stat rows and order updates to
 * subscribers; keeps new-stock purchases and common portfolios; runs back tests (StubBackTest).
 * Condition instances wait for "triggerPrice" (against the last close) or "triggerTime" (HHmmss)
 * and expire after "expireTime"; "check" on stdin looks at them again.
 */
package com.veltetra.stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StubAlgoServer extends StubServer
{
	private static final String[] PREFIXES = {"CatEyeRemind_", "CatEye_", "JStrategy_"};
	/** Oldest client version (FastAPIVersion) that this server speaks with. */
	private static final int MIN_VERSION = 9;

	private final String account;
	private final String password;
	private final boolean safeKey;
	private final long startedAt = System.currentTimeMillis();
	private final Map<String, String> tradePasswords = new HashMap<>();
	private final List<String> newStocks = new ArrayList<>();
	private final List<String> dlpServices = new ArrayList<>();
	private final StubBackTest backTests;

	private final Map<String, String[]> sessions = new ConcurrentHashMap<>();
	private final Set<String> tradeLogins = ConcurrentHashMap.newKeySet();
	private final Set<String> subscriptions = ConcurrentHashMap.newKeySet();
	private final Map<String, byte[]> keys = new ConcurrentHashMap<>();
	private final Map<String, Instance> instances = new LinkedHashMap<>();
	private final List<Order> orders = new ArrayList<>();
	private final Map<String, String[]> purchases = new LinkedHashMap<>();
	private final Map<String, Object[]> portfolios = new ConcurrentHashMap<>();
	private int orderCount;

	/**
	 * One algo instance, with the parameters it was started or updated with.
	 */
	private static final class Instance
	{
		String id, server, catsAcct, algoId, message = "", state = "";
		Map<String, String> params = new LinkedHashMap<>();
		boolean stopped;
		int startTime, stopTime;
		List<Order> orders = new ArrayList<>();
	}

	private static final class Order
	{
		String no, acctType, acct, catsAcct, symbol, side, date, time;
		long qty;
		double price;
		int status, version;
	}

	/**
	 * An algo server for the CATS account and password; tradePassword (null: password) logs in the
	 * trade accounts that have none in the data; data is its data file, or null for the
	 * resource; with safeKey the publications are AES-encrypted with the keys it hands out.
	 */
	public StubAlgoServer(String account, String password, String tradePassword, String data, boolean safeKey)
	{
		if (account == null || account.isEmpty() || password == null || password.isEmpty())
		{
			throw new IllegalArgumentException("--account and a non-empty --password are required");
		}
		this.account = account;
		this.password = password;
		this.safeKey = safeKey;
		String bars = null;
		for (String line : readData(data, "/stub-algo.txt"))
		{
			String[] f = line.split("\\s+");
			if (f[0].equals("acct"))
			{
				tradePasswords.put(f[1] + "|" + f[2], f.length > 3 ? f[3] : tradePassword != null ? tradePassword : password);
			}
			else if (f[0].equals("newstock"))
			{
				newStocks.add(f[1]);
			}
			else if (f[0].equals("dlp"))
			{
				dlpServices.add(f[1]);
			}
			else if (f[0].equals("bars"))
			{
				bars = f[1];
			}
		}
		backTests = new StubBackTest(bars, "JStrategy_");
		backTests.attach(this, (catsAcct, key) -> catsAcct != null && catsAcct.equals(session(key, "JStrategy_")));
	}

	public StubBackTest backTests()
	{
		return backTests;
	}

	/** The CATS account of a live session key on the server, or null. */
	private String session(String key, String server)
	{
		String[] s = key == null ? null : sessions.get(key);
		return s != null && s[1].equals(server) ? s[0] : null;
	}

	@Override
	protected synchronized byte[] handle(String service, byte[] body)
	{
		if (service.contains("AlgoBackTest"))
		{
			return backTests.handle(service, body);
		}
		String server = null;
		for (String p : PREFIXES)
		{
			server = server == null && service.startsWith(p) ? p : server;
		}
		String name = server == null ? service : service.substring(server.length()).replaceFirst("CEP$", "");
		switch (name)
		{
			case "ZMQAdapterAPIVersionRegister":
			{
				int version = Fb.T.root(body).i(0);
				return version >= MIN_VERSION ? Fb.bytes(0, "") : Fb.bytes(1, "client version " + version + " is older than " + MIN_VERSION);
			}
			case "CatsAccountLogin":
				return login(server, Fb.T.root(body).t(0));
			case "GetSafeKeyByCatsAcct":
			{
				if (!safeKey)
				{
					return Fb.bytes(1, "");
				}
				String pkey = new String(body, StandardCharsets.UTF_8);
				boolean known = sessions.values().stream().anyMatch(s -> s[0].equals(pkey))
						|| tradeLogins.stream().anyMatch(t -> t.endsWith("|" + pkey.replaceFirst("\\.", "|")));
				if (!known)
				{
					return null;
				}
				byte[] key = keys.computeIfAbsent(pkey, k -> new SecureRandom().generateSeed(16));
				return Fb.bytes(0, Base64.getEncoder().encodeToString(key));
			}
			case "CatsTradeAccountLoginWithEncryptedPassword":
			case "CatsHsAccountInformWithEncryptedPassword":
				return tradeLogin(server, Fb.T.root(body).t(0));
			case "GetZMQAdapterRuntime":
				return Fb.bytes((int) ((System.currentTimeMillis() - startedAt) / 1000));
			case "CatsQueryCondAlgosSummary":
				return summary();
			default:
				break;
		}
		if (server == null)
		{
			return dlp(service, body);
		}
		Fb.T req = Fb.T.root(body).t(0);
		if (name.equals("CatsSubscriberOrderUpdateWithoutLogin"))
		{
			req = req.t(0);
		}
		String catsAcct = req.s(1);
		if (catsAcct == null || !catsAcct.equals(session(req.s(2), server)))
		{
			return ack(name, "1", "invalid session of " + catsAcct + " for " + server);
		}
		switch (name)
		{
			case "CatsStartAlgoInstance":
				return startAlgo(server, req);
			case "CatsStopAlgoInstance":
			case "CatsUpdateAlgoInstance":
			{
				Instance inst = instances.get(req.s(4));
				if (inst == null || !inst.catsAcct.equals(catsAcct) || inst.stopped)
				{
					return ack(name, "1", "no running algo instance " + req.s(4));
				}
				if (name.equals("CatsStopAlgoInstance"))
				{
					inst.stopped = true;
					inst.stopTime = now("HHmmss");
					inst.state = "stoppedByExternalCommand";
					inst.message = "stopped";
				}
				else
				{
					for (int j = 0; j < req.n(5); j++)
					{
						inst.params.put(req.t(5, j).s(0), req.t(5, j).s(1));
					}
					inst.message = "updated";
					work(inst);
				}
				publishInstance(inst, null);
				return ack(name, "0", "");
			}
			case "CatsSubscribeAlgoInstanceUpdate":
			{
				subscriptions.add("ai|" + catsAcct + "|" + req.s(3));
				List<Instance> mine = new ArrayList<>();
				for (Instance inst : instances.values())
				{
					if (inst.catsAcct.equals(catsAcct) && inst.algoId.equals(req.s(3)))
					{
						mine.add(inst);
					}
				}
				for (Instance inst : mine)
				{
					publishInstance(inst, req.s(0));
				}
				// then the end of the history: request id, algo id and account only
				send("Apama.AlgoInstanceUpdate." + catsAcct + ".", "APAMA_ALGO_INSTANCE_UPDATE",
						Fb.bytes(req.s(3), null, catsAcct, null, null, null, null, null, null, null, null, req.s(0), true), catsAcct);
				return ack(name, "0", "");
			}
			case "CatsUnsubscribeAlgoInstanceUpdate":
				return ack(name, subscriptions.remove("ai|" + catsAcct + "|" + req.s(3)) ? "0" : "1", "not subscribed");
			case "CatsSubscribeExecStatisData":
			{
				Instance inst = instances.get(req.s(4));
				if (inst == null || !inst.catsAcct.equals(catsAcct))
				{
					return ack(name, "1", "no algo instance " + req.s(4));
				}
				subscriptions.add("es|" + inst.id);
				publishStat(inst);
				return ack(name, "0", "");
			}
			case "CatsUnsubscribeExecStatisData":
				return ack(name, subscriptions.remove("es|" + req.s(4)) ? "0" : "1", "not subscribed");
			case "CatsSubscriberOrderUpdate":
			case "CatsSubscriberOrderUpdateWithoutLogin":
			{
				String acct = req.s(3) + "|" + req.s(4);
				if (!tradePasswords.containsKey(acct))
				{
					return ack(name, "1", "no trade account " + acct);
				}
				if (name.equals("CatsSubscriberOrderUpdate") && !tradeLogins.contains(server + "|" + catsAcct + "|" + acct))
				{
					return ack(name, "1", "trade account " + acct + " is not logged in");
				}
				subscriptions.add("ou|" + acct);
				List<Order> mine = new ArrayList<>();
				for (Order o : orders)
				{
					if ((o.acctType + "|" + o.acct).equals(acct))
					{
						mine.add(o);
					}
				}
				for (Order o : mine)
				{
					publishOrder(o);
				}
				// then the end of the history: account type, account and error code only
				Object[] end = new Object[25];
				end[0] = req.s(3);
				end[1] = req.s(4);
				end[23] = true;
				end[24] = "0";
				send("Apama.OrderUpdate." + req.s(3) + "." + req.s(4), "APAMA_ORDER_UPDATE", Fb.bytes(end), req.s(3) + "." + req.s(4));
				return ack(name, "0", "");
			}
			case "CatsSubscriberNewStockUpdate":
			{
				subscriptions.add("ns|" + catsAcct);
				for (String[] p : purchases.values())
				{
					if (p[0].equals(catsAcct))
					{
						publishPurchase(p);
					}
				}
				return ack(name, "0", "");
			}
			case "CatsStartPurchaseNewStock":
				return startPurchase(server, req);
			case "CatsStopPurchasedNewStock":
			{
				List<Object> items = new ArrayList<>();
				for (int j = 0; j < req.n(5); j++)
				{
					String[] p = purchases.get(req.s(5, j));
					boolean ok = p != null && p[0].equals(catsAcct) && p[8].equals("Running");
					if (ok)
					{
						p[8] = "Stopped";
						p[10] = "stopped";
						publishPurchase(p);
					}
					items.add(new Object[] {req.s(5, j), ok ? "0" : "1", ok ? "" : "no running purchase " + req.s(5, j)});
				}
				return Fb.bytes(null, items, "0", "");
			}
			case "CatsSaveCommonPortfolio":
				return savePortfolio(req);
			default:
				return ack(name, "1", "unknown service " + service);
		}
	}

	/** The 3-slot reply {-, code, message} most services answer with. */
	private static byte[] ack(String name, String code, String msg)
	{
		if (name.equals("CatsStartAlgoInstance"))
		{
			return Fb.bytes(null, code, msg, "");
		}
		if (name.equals("CatsStartPurchaseNewStock") || name.equals("CatsStopPurchasedNewStock"))
		{
			return Fb.bytes(null, null, code, msg);
		}
		return Fb.bytes(null, code, msg);
	}

	private byte[] login(String server, Fb.T req)
	{
		String catsAcct = req.s(1);
		String pwd = req.s(2);
		Object[] reply = new Object[21];
		if (!account.equals(catsAcct) || pwd == null || !password.equals(pwd))
		{
			reply[19] = "1";
			reply[20] = "wrong account or password";
			return Fb.bytes(reply);
		}
		String key = UUID.randomUUID().toString();
		sessions.values().removeIf(s -> s[0].equals(catsAcct) && s[1].equals(server));
		sessions.put(key, new String[] {catsAcct, server});
		List<Object> subs = new ArrayList<>();
		for (String acct : tradePasswords.keySet())
		{
			subs.add(acct.split("\\|"));
		}
		for (int k = 0; k < subs.size(); k++)
		{
			String[] a = (String[]) subs.get(k);
			subs.set(k, new Object[] {a[0], a[1]});
		}
		reply[1] = catsAcct;
		reply[2] = subs;
		reply[4] = "node-" + server.replace("_", "");
		reply[5] = key;
		reply[19] = "0";
		reply[20] = "";
		return Fb.bytes(reply);
	}

	/** Trade-account login (algo server) and the delayed login (condition server): same slots. */
	private byte[] tradeLogin(String server, Fb.T req)
	{
		Object[] reply = new Object[8];
		String acct = req.s(3) + "|" + req.s(4);
		String catsAcct = session(req.s(2), server);
		if (catsAcct == null || !catsAcct.equals(req.s(1)))
		{
			reply[6] = "1";
			reply[7] = "invalid session of " + req.s(1) + " for " + server;
		}
		else if (!tradePasswords.containsKey(acct) || !tradePasswords.get(acct).equals(req.s(5)))
		{
			reply[6] = "1";
			reply[7] = "wrong trade account or password";
		}
		else
		{
			tradeLogins.add(server + "|" + catsAcct + "|" + acct);
			reply[5] = UUID.randomUUID().toString();
			reply[6] = "0";
			reply[7] = "";
		}
		return Fb.bytes(reply);
	}

	private byte[] startAlgo(String server, Fb.T req)
	{
		Instance inst = new Instance();
		inst.id = req.s(0);
		inst.server = server;
		inst.catsAcct = req.s(1);
		inst.algoId = req.s(3);
		for (int j = 0; j < req.n(4); j++)
		{
			inst.params.put(req.t(4, j).s(0), req.t(4, j).s(1));
		}
		String acct = inst.params.get("acctType") + "|" + inst.params.get("acct");
		if (!server.equals("CatEyeRemind_") && !tradeLogins.contains(server + "|" + inst.catsAcct + "|" + acct))
		{
			return Fb.bytes(null, "1", "trade account " + acct + " is not logged in", "");
		}
		if (inst.id == null || instances.containsKey(inst.id))
		{
			return Fb.bytes(null, "1", "algo instance id " + inst.id + " is missing or in use", "");
		}
		try
		{
			Long.parseLong(param(inst, "qty", "0"));
			Double.parseDouble(param(inst, "price", "0"));
			Double.parseDouble(param(inst, "triggerPrice", "0"));
			Integer.parseInt(param(inst, "triggerTime", "0"));
			Integer.parseInt(param(inst, "expireTime", "0"));
		}
		catch (NumberFormatException e)
		{
			return Fb.bytes(null, "1", "qty, price, triggerPrice, triggerTime or expireTime is not a number", "");
		}
		String symbol = param(inst, "symbol", null);
		if (symbol != null && param(inst, "price", null) == null && backTests.lastClose(symbol) == 0.0)
		{
			return Fb.bytes(null, "1", "no price for " + symbol, "");
		}
		inst.startTime = now("HHmmss");
		inst.message = "started";
		instances.put(inst.id, inst);
		work(inst);
		publishInstance(inst, null);
		return Fb.bytes(null, "0", "", inst.id);
	}

	private static String param(Instance inst, String key, String otherwise)
	{
		for (Map.Entry<String, String> e : inst.params.entrySet())
		{
			if (e.getKey().equalsIgnoreCase(key))
			{
				return e.getValue();
			}
		}
		return otherwise;
	}

	/**
	 * Brings the instance's orders up to its "qty" of "symbol" (algo and triggered condition
	 * instances); a condition instance first waits for its trigger and may expire.
	 */
	private void work(Instance inst)
	{
		String symbol = param(inst, "symbol", null);
		if (inst.stopped || symbol == null || inst.server.equals("CatEyeRemind_"))
		{
			return;
		}
		double last = backTests.lastClose(symbol);
		String side = param(inst, "side", "1");
		if (inst.server.equals("CatEye_") && inst.state.isEmpty())
		{
			String price = param(inst, "triggerPrice", null);
			String time = param(inst, "triggerTime", null);
			String expire = param(inst, "expireTime", null);
			if (price != null && last > 0 && (side.equals("1") ? last <= Double.parseDouble(price) : last >= Double.parseDouble(price)))
			{
				inst.state = "triggeredByMD";
			}
			else if (time != null && now("HHmmss") >= Integer.parseInt(time))
			{
				inst.state = "triggeredByTime";
			}
			else if (expire != null && now("HHmmss") > Integer.parseInt(expire))
			{
				inst.state = "expired";
				inst.stopped = true;
				inst.stopTime = now("HHmmss");
				inst.message = "expired";
				return;
			}
			else
			{
				return;
			}
		}
		long placed = 0;
		for (Order o : inst.orders)
		{
			placed += o.qty;
		}
		long qty = Long.parseLong(param(inst, "qty", "0")) - placed;
		if (qty <= 0)
		{
			return;
		}
		Order o = new Order();
		o.no = "O" + (++orderCount);
		o.acctType = inst.params.get("acctType");
		o.acct = inst.params.get("acct");
		o.catsAcct = inst.catsAcct;
		o.symbol = symbol;
		o.side = side;
		o.qty = qty;
		o.price = Double.parseDouble(param(inst, "price", String.valueOf(last)));
		o.date = new SimpleDateFormat("yyyyMMdd").format(new Date());
		o.time = new SimpleDateFormat("HHmmss").format(new Date());
		o.version = 1;
		inst.orders.add(o);
		orders.add(o);
		publishOrder(o);
		o.status = 2;
		o.version = 2;
		publishOrder(o);
		publishStat(inst);
	}

	private byte[] summary()
	{
		int[] n = counts();
		return Fb.bytes(n[0], n[1], n[2], n[3], n[4]);
	}

	/** Condition instances: total, triggered by market data, by time, expired, stopped by command. */
	private int[] counts()
	{
		int[] n = new int[5];
		for (Instance inst : instances.values())
		{
			if (inst.server.equals("CatEye_"))
			{
				n[0]++;
				n[1] += inst.state.equals("triggeredByMD") ? 1 : 0;
				n[2] += inst.state.equals("triggeredByTime") ? 1 : 0;
				n[3] += inst.state.equals("expired") ? 1 : 0;
				n[4] += inst.state.equals("stoppedByExternalCommand") ? 1 : 0;
			}
		}
		return n;
	}

	private byte[] startPurchase(String server, Fb.T req)
	{
		String catsAcct = req.s(1);
		String acct = req.s(3) + "|" + req.s(4);
		if (!tradeLogins.contains(server + "|" + catsAcct + "|" + acct))
		{
			return ack("CatsStartPurchaseNewStock", "1", "trade account " + acct + " is not logged in");
		}
		List<Object> items = new ArrayList<>();
		for (int j = 0; j < req.n(7); j++)
		{
			Fb.T item = req.t(7, j);
			String symbol = item.s(0);
			String refused = !newStocks.contains(symbol) ? "no new stock " + symbol + " on sale"
					: !item.z(1) && item.i(2) <= 0 ? "qty must be positive" : null;
			String id = refused == null ? UUID.randomUUID().toString() : "";
			String[] p = {catsAcct, req.s(3), req.s(4), id, symbol, String.valueOf(item.z(1)), String.valueOf(item.i(2)), item.s(5),
				refused == null ? "Running" : "Refused", refused == null ? "0" : "1", refused == null ? "started" : refused};
			if (refused == null)
			{
				purchases.put(id, p);
				publishPurchase(p);
			}
			items.add(purchaseRow(p));
		}
		return Fb.bytes(null, items, "0", "");
	}

	private static Object[] purchaseRow(String[] p)
	{
		return new Object[] {p[0], p[1], p[2], p[3], p[4], Boolean.valueOf(p[5]), Integer.valueOf(p[6]), p[7], p[8], p[9], p[10]};
	}

	private byte[] savePortfolio(Fb.T req)
	{
		String id = req.s(3);
		String name = req.s(5);
		Map<String, String> comps = new LinkedHashMap<>();
		for (int j = 0; j < req.n(8); j++)
		{
			Fb.T c = req.t(8, j);
			if (c.s(1) == null || c.s(1).isEmpty() || comps.put(c.s(1), c.s(2)) != null)
			{
				return ack("", "1", "empty or duplicated symbol " + c.s(1));
			}
		}
		String reason = id == null || id.isEmpty() ? "portfolio id is empty"
				: name == null || name.isEmpty() ? "portfolio name is empty"
				: comps.isEmpty() ? "portfolio has no components"
				: null;
		for (Map.Entry<String, Object[]> e : portfolios.entrySet())
		{
			reason = reason == null && !e.getKey().equals(req.s(1) + "|" + id) && e.getValue()[0].equals(name) && e.getKey().startsWith(req.s(1) + "|")
					? "portfolio name " + name + " is used by " + e.getKey().substring(e.getKey().indexOf('|') + 1) : reason;
		}
		if (reason != null)
		{
			return ack("", "1", reason);
		}
		portfolios.put(req.s(1) + "|" + id, new Object[] {name, req.s(4), req.s(7), comps});
		return ack("", "0", "");
	}

	private byte[] dlp(String service, byte[] body)
	{
		if (!dlpServices.contains(service))
		{
			return Fb.bytes(service, 1, "unknown service " + service, "");
		}
		Fb.T req = Fb.T.root(body);
		Fb.T params = req.t(1);
		Map<String, String> factors = new HashMap<>();
		for (int j = 0; params != null && j < params.n(0); j++)
		{
			factors.put(params.t(0, j).s(0), params.t(0, j).s(1));
		}
		try
		{
			return Fb.bytes(service, 0, "", backTests.runPlain(account, factors));
		}
		catch (RuntimeException e)
		{
			return Fb.bytes(service, 1, e.getMessage(), "");
		}
	}

	private void publishInstance(Instance inst, String subReqId)
	{
		if (!subscriptions.contains("ai|" + inst.catsAcct + "|" + inst.algoId))
		{
			return;
		}
		List<Object> params = new ArrayList<>();
		for (Map.Entry<String, String> e : inst.params.entrySet())
		{
			params.add(new Object[] {e.getKey(), e.getValue()});
		}
		byte[] body = Fb.bytes(inst.algoId, inst.id, inst.catsAcct, inst.stopped, null, inst.message, params, inst.startTime, inst.stopTime,
				now("yyyyMMdd"), now("HHmmss"), subReqId, false);
		send("Apama.AlgoInstanceUpdate." + inst.catsAcct + "." + inst.id, "APAMA_ALGO_INSTANCE_UPDATE", body, inst.catsAcct);
	}

	private void publishStat(Instance inst)
	{
		if (!subscriptions.contains("es|" + inst.id))
		{
			return;
		}
		long qty = 0, filled = 0;
		double amount = 0.0;
		Order last = inst.orders.isEmpty() ? null : inst.orders.get(inst.orders.size() - 1);
		for (Order o : inst.orders)
		{
			qty += o.qty;
			filled += o.status == 2 ? o.qty : 0;
			amount += o.status == 2 ? o.qty * o.price : 0.0;
		}
		byte[] body = Fb.bytes(inst.algoId, inst.id, inst.params.get("acctType"), inst.params.get("acct"), param(inst, "symbol", ""),
				param(inst, "side", "1"), Integer.valueOf(param(inst, "qty", "0")), (int) qty, last == null ? "0" : String.valueOf(last.price),
				(int) filled, String.valueOf(filled == 0 ? 0.0 : amount / filled), 0, 0, (int) (qty - filled), inst.orders.size(),
				(int) inst.orders.stream().filter(o -> o.status == 2).count(), 0, 0, null, last == null ? "" : last.no,
				last == null ? 0 : last.status, "0", last == null ? "0" : String.valueOf(last.price), "", inst.message, "");
		send("Apama.AlgoExecStatData." + inst.catsAcct + "." + inst.id, "APAMA_ALGO_EXEC_STAT_DATA", body, inst.catsAcct);
	}

	private void publishOrder(Order o)
	{
		if (!subscriptions.contains("ou|" + o.acctType + "|" + o.acct))
		{
			return;
		}
		Object[] t = new Object[36];
		Object[] head = {o.acctType, o.acct, o.symbol, (int) o.qty, String.valueOf(o.price), o.side, "0", "", o.no,
			o.status == 2 ? (int) o.qty : 0, String.valueOf(o.status == 2 ? o.price : 0.0), 0, o.time, o.status, "", "", o.date, "", o.catsAcct};
		System.arraycopy(head, 0, t, 0, head.length);
		t[20] = o.time;
		t[23] = false;
		t[24] = "0";
		t[26] = o.no;
		t[27] = o.status == 2 ? "T" + o.no : "";
		t[30] = o.version;
		t[31] = "";
		t[32] = o.no;
		t[34] = "";
		t[35] = "";
		send("Apama.OrderUpdate." + o.acctType + "." + o.acct, "APAMA_ORDER_UPDATE", Fb.bytes(t), o.acctType + "." + o.acct);
	}

	private void publishPurchase(String[] p)
	{
		if (subscriptions.contains("ns|" + p[0]))
		{
			publish("Apama.NewStockUpdate." + p[0], "APAMA_NEW_STOCK_UPDATE", Fb.bytes(purchaseRow(p)), 100);
		}
	}

	/** Publishes, encrypted with the key handed out for pkey when safe keys are on. */
	private void send(String subject, String event, byte[] body, String pkey)
	{
		byte[] key = keys.get(pkey);
		if (key != null)
		{
			try
			{
				Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
				body = cipher.doFinal(body);
			}
			catch (java.security.GeneralSecurityException e)
			{
				throw new IllegalStateException(e);
			}
		}
		// a little later, so that a subscription just made by the client has reached the socket
		publish(subject, event, body, 100);
	}

	private static int now(String format)
	{
		return Integer.parseInt(new SimpleDateFormat(format).format(new Date()));
	}

	/**
	 * "list" shows instances, orders and purchases; "check" looks at the waiting condition
	 * instances again; "finish ID" ends a new-stock purchase.
	 */
	@Override
	public synchronized String command(String line)
	{
		String[] f = line.split("\\s+");
		if (f[0].equals("check"))
		{
			for (Instance inst : instances.values())
			{
				String before = inst.state;
				work(inst);
				if (!before.equals(inst.state))
				{
					publishInstance(inst, null);
				}
			}
			return "condition instances (total, by market data, by time, expired, stopped): " + Arrays.toString(counts());
		}
		if (f[0].equals("finish") && f.length > 1 && purchases.containsKey(f[1]) && purchases.get(f[1])[8].equals("Running"))
		{
			String[] p = purchases.get(f[1]);
			p[8] = "Finished";
			p[10] = "purchased";
			publishPurchase(p);
			return "finished " + f[1];
		}
		if (f[0].equals("list"))
		{
			StringBuilder sb = new StringBuilder();
			for (Instance inst : instances.values())
			{
				sb.append("instance ").append(inst.id).append(' ').append(inst.server).append(inst.algoId).append(' ').append(inst.params)
						.append(inst.stopped ? " stopped " : " running ").append(inst.state).append('\n');
			}
			for (Order o : orders)
			{
				sb.append("order ").append(o.no).append(' ').append(o.acctType).append(' ').append(o.acct).append(' ').append(o.symbol)
						.append(' ').append(o.side).append(' ').append(o.qty).append('@').append(o.price).append(" status ").append(o.status).append('\n');
			}
			for (String[] p : purchases.values())
			{
				sb.append("purchase ").append(String.join(" ", p)).append('\n');
			}
			return sb.toString();
		}
		return backTests.command(line);
	}
}
