/*
 * Stand-in for the agent (the trading terminal) that a client-mode strategy talks to; the real one
 * is a host program these machines lack. It binds a ROUTER on the request port and a PUB on the
 * publish port (and, with --mdport, an XPUB as the market-data bus), answers the strategy's
 * lifecycle, subscriptions, orders, queries, history and SQL requests from the state and data files
 * of AgentState and AgentMarket, publishes quotes, order updates, trades, exec stats and system
 * events, and sends the agent's own events (invoke, update arguments, user stop) on command.
 *
 * Usage: StubAgent --reqport 5555 --subport 5556 [--mdport 5557] [--refuse] [--data file]
 *        [--quotes file] [--bars file] [--sql file] [--workdir dir] [--interval ms] [--host addr]
 *        [--arg name=value ...]
 * then type commands on standard input (see HELP). From a test: new StubAgent(args).start(),
 * command(line), received() / await(prefix, ms), close().
 */
package com.veltetra.stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.zeromq.SocketType;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;
import org.zeromq.ZMsg;

public final class StubAgent implements AutoCloseable
{
	static final String HELP = "commands: invoke | update name=value ... | stop | event <TYPE> | quotes | quote <symbol> <last>"
		+ " | orders | fill <orderNo> | help | quit";
	// Fire-and-forget messages of the client: never answered (an answer to its 70000/70001 would
	// land in its own event handlers).
	private static final Set<String> NO_REPLY = new HashSet<String>(Arrays.asList("80001", "80002", "80005", "70000", "70001",
		"10001", "20007", "20009", "20012"));

	/** What one strategy instance subscribed: order-update account filters, trades, exec stats. */
	private static final class Subscription
	{
		final List<String[]> filters = new ArrayList<String[]>();
		boolean trades;
		boolean stats;
	}

	private static final class Task implements Comparable<Task>
	{
		final long at;
		final long order;
		final Runnable job;

		Task(long at, long order, Runnable job)
		{
			this.at = at;
			this.order = order;
			this.job = job;
		}

		@Override
		public int compareTo(Task other)
		{
			return at != other.at ? Long.compare(at, other.at) : Long.compare(order, other.order);
		}
	}

	private final Map<String, String> options = new HashMap<String, String>();
	private final Map<String, String> argValues = new LinkedHashMap<String, String>();
	private final Map<String, String> argTypes = new HashMap<String, String>();
	/** An update command waiting for the strategy's running arguments (70000) to learn their types. */
	private String[] pendingUpdate;
	private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
	private final ConcurrentLinkedQueue<String> commands = new ConcurrentLinkedQueue<String>();
	// Touched by the loop thread only, like the sockets.
	private final PriorityQueue<Task> tasks = new PriorityQueue<Task>();
	private final Map<String, byte[]> clients = new LinkedHashMap<String, byte[]>();
	private final Map<String, String> instIds = new HashMap<String, String>();
	private final Map<String, Subscription> subscriptions = new LinkedHashMap<String, Subscription>();
	private final Set<String> symbols = new HashSet<String>();
	private final Set<String> mdPrefixes = new HashSet<String>();
	private long taskCount;
	private AgentState state;
	private AgentMarket market;
	private ZContext context;
	private ZMQ.Socket router;
	private ZMQ.Socket pub;
	private ZMQ.Socket md;
	private int reqPort;
	private int subPort;
	private int mdPort;
	private Thread loop;
	private volatile boolean running;

	/**
	 * Reads the command line; a port of 0 binds a free port (see reqPort(), subPort(), mdPort()).
	 */
	public StubAgent(String... args)
	{
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].equals("--refuse"))
			{
				options.put("refuse", "1");
			}
			else if (args[i].equals("--arg") && i + 1 < args.length && args[i + 1].contains("="))
			{
				String pair = args[++i];
				argValues.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
			else if (args[i].startsWith("--") && i + 1 < args.length)
			{
				options.put(args[i].substring(2), args[++i]);
			}
			else
			{
				throw new IllegalArgumentException("unknown argument " + args[i] + "\nusage: StubAgent --reqport <port> --subport <port>"
					+ " [--mdport <port>] [--refuse] [--data file] [--quotes file] [--bars file] [--sql file] [--workdir dir]"
					+ " [--interval ms] [--host addr] [--arg name=value ...]");
			}
		}
		if (!options.containsKey("reqport") || !options.containsKey("subport"))
		{
			throw new IllegalArgumentException("--reqport and --subport are required");
		}
	}

	/**
	 * Loads the data files, binds the sockets and starts serving.
	 */
	public StubAgent start() throws Exception
	{
		state = new AgentState(this, options.get("data"));
		market = new AgentMarket(options.get("quotes"), options.get("bars"), options.get("sql"),
			options.getOrDefault("workdir", System.getProperty("user.dir")));
		context = new ZContext();
		router = context.createSocket(SocketType.ROUTER);
		pub = context.createSocket(SocketType.PUB);
		reqPort = bind(router, "reqport");
		subPort = bind(pub, "subport");
		if (options.containsKey("mdport"))
		{
			md = context.createSocket(SocketType.XPUB);
			mdPort = bind(md, "mdport");
		}
		running = true;
		loop = new Thread(this::serve, "stub-agent");
		loop.start();
		print(String.format("stub agent: requests on %d, publications on %d%s", reqPort, subPort,
			md != null ? ", market-data bus on " + mdPort : ""));
		return this;
	}

	private int bind(ZMQ.Socket socket, String option)
	{
		String address = "tcp://" + options.getOrDefault("host", "127.0.0.1");
		int port = Integer.parseInt(options.get(option));
		if (port == 0)
		{
			return socket.bindToRandomPort(address);
		}
		socket.bind(address + ":" + port);
		return port;
	}

	public int reqPort()
	{
		return reqPort;
	}

	public int subPort()
	{
		return subPort;
	}

	public int mdPort()
	{
		return mdPort;
	}

	/**
	 * Queues a command as if typed on standard input.
	 */
	public void command(String line)
	{
		commands.add(line);
	}

	/**
	 * Every message received from a strategy, one readable line each: "<code> <body>", table
	 * separators shown as '|'.
	 */
	public BlockingQueue<String> received()
	{
		return received;
	}

	/**
	 * Takes received lines until one starts with the prefix and returns it; null after the timeout.
	 */
	public String await(String prefix, long timeoutMs) throws InterruptedException
	{
		long end = System.currentTimeMillis() + timeoutMs;
		String line;
		while ((line = received.poll(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null)
		{
			if (line.startsWith(prefix))
			{
				return line;
			}
		}
		return null;
	}

	@Override
	public void close()
	{
		running = false;
		try
		{
			if (loop != null)
			{
				loop.join(2000);
			}
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		if (context != null)
		{
			context.close();
			context = null;
		}
	}

	private static void print(String line)
	{
		System.out.println(line);
	}

	/**
	 * Runs the job on the agent's thread after the delay.
	 */
	void later(long delayMs, Runnable job)
	{
		tasks.add(new Task(System.currentTimeMillis() + delayMs, taskCount++, job));
	}

	private void serve()
	{
		ZMQ.Poller poller = context.createPoller(2);
		poller.register(router, ZMQ.Poller.POLLIN);
		if (md != null)
		{
			poller.register(md, ZMQ.Poller.POLLIN);
		}
		while (running)
		{
			try
			{
				poller.poll(10);
				if (poller.pollin(0))
				{
					onRequest();
				}
				if (md != null && poller.pollin(1))
				{
					onMdSubscription(md.recv(ZMQ.DONTWAIT));
				}
				String line;
				while ((line = commands.poll()) != null)
				{
					execute(line);
				}
				while (!tasks.isEmpty() && tasks.peek().at <= System.currentTimeMillis())
				{
					tasks.poll().job.run();
				}
			}
			catch (Exception e)
			{
				if (running)
				{
					print("stub agent error: " + e);
				}
			}
		}
		poller.close();
	}

	// ---------------------------------------------------------------- requests

	/**
	 * [identity] [""] ["<code>@<reqid>"] ["0"] [body]; the reply echoes the header.
	 */
	private void onRequest()
	{
		ZMsg msg = ZMsg.recvMsg(router);
		if (msg == null || msg.size() != 5)
		{
			print("malformed request of " + (msg == null ? 0 : msg.size()) + " frames");
			return;
		}
		byte[] identity = msg.pop().getData();
		msg.pop();
		String header = new String(msg.pop().getData());
		msg.pop();
		String body = new String(msg.pop().getData());
		String code = header.contains("@") ? header.substring(0, header.indexOf('@')) : header;
		String who = Arrays.toString(identity);
		clients.putIfAbsent(who, identity);
		Map<String, String> kv = AgentTable.kv(body);
		if (!AgentTable.get(kv, "instid").isEmpty())
		{
			instIds.put(who, kv.get("instid"));
		}
		String line = code + " " + body.replace(AgentTable.SEP, "|");
		if (code.equals("70001") || code.equals("80005"))
		{
			String hex = AgentTable.get(kv, code.equals("70001") ? "cause" : "info");
			line += " (" + AgentTable.fromHex(hex) + ")";
		}
		print(line);
		received.add(line);
		if (NO_REPLY.contains(code))
		{
			onNotice(code, kv, who);
			return;
		}
		int retCode = 0;
		String answer;
		try
		{
			answer = answer(code, kv, who);
		}
		catch (AgentState.Refused e)
		{
			retCode = 1;
			answer = e.getMessage();
		}
		catch (Exception e)
		{
			retCode = 1;
			answer = e.toString();
		}
		send(identity, header, retCode, answer);
	}

	private void send(byte[] identity, String header, int retCode, String body)
	{
		ZMsg msg = new ZMsg();
		msg.add(identity);
		msg.add(new byte[0]);
		msg.add(header);
		msg.add(String.valueOf(retCode));
		msg.add(body.getBytes(StandardCharsets.UTF_8));
		msg.send(router);
		print("-> " + header + " " + retCode + " " + body.replace(AgentTable.SEP, "|"));
	}

	private Subscription subscription(String who)
	{
		return subscriptions.computeIfAbsent(AgentTable.get(instIds, who), k -> new Subscription());
	}

	private String answer(String code, Map<String, String> kv, String who) throws Exception
	{
		String symbol = AgentTable.get(kv, "symbol");
		switch (code)
		{
			case "80004":
				if (options.containsKey("refuse"))
				{
					throw new AgentState.Refused("the agent refuses to start this strategy");
				}
				return "";
			case "80003":
				return arguments(AgentTable.get(kv, "argument"), true);
			case "10000":
				symbols.add(symbol);
				play(symbol);
				return "";
			case "10002":
				return market.todayBars(symbol);
			case "10006":
				market.fetchHistory(symbol, Integer.parseInt(AgentTable.get(kv, "period")));
				return "";
			case "10007":
				return market.lastBars(symbol);
			case "20000":
				return state.queryAccounts(kv);
			case "20002":
				return state.queryPositions(kv);
			case "20004":
				return state.queryOrders(kv);
			case "20005":
				return state.queryTrades(kv);
			case "20010":
				return state.queryPositionDetails(kv);
			case "20013":
				return state.queryCreditFund(kv);
			case "20014":
			case "20015":
				return state.queryCreditRows(kv, code.equals("20014"));
			case "40001":
				return state.queryCommodities(kv);
			case "40000":
				return market.query(kv);
			case "20006":
				subscription(who).trades = true;
				return "";
			case "20008":
				if (!state.knowsAccount(AgentTable.get(kv, "accttype"), AgentTable.get(kv, "acct")))
				{
					throw new AgentState.Refused("unknown account " + kv.get("accttype") + "/" + kv.get("acct"));
				}
				subscription(who).filters.add(new String[] { AgentTable.get(kv, "accttype"), AgentTable.get(kv, "acct") });
				return "";
			case "20011":
				subscription(who).stats = true;
				return "";
			case "30000":
				return state.placeOrder(kv);
			case "30010":
				return state.placeOrders(kv);
			case "30001":
				return state.cancelOrders(kv);
			case "30002":
			case "30003":
			case "30004":
				state.startStrategyTrade(code, kv);
				return "";
			case "30005":
				state.stopStrategyTrade(kv);
				return "";
			default:
				throw new AgentState.Refused("unsupported request " + code);
		}
	}

	private void onNotice(String code, Map<String, String> kv, String who)
	{
		if (code.equals("10001"))
		{
			symbols.remove(AgentTable.get(kv, "symbol"));
		}
		else if (code.equals("20007"))
		{
			subscription(who).trades = false;
		}
		else if (code.equals("20009"))
		{
			subscription(who).filters.clear();
		}
		else if (code.equals("20012"))
		{
			subscription(who).stats = false;
		}
		else if (code.equals("70000"))
		{
			arguments(AgentTable.get(kv, "argument"), false);
			if (pendingUpdate != null)
			{
				update(pendingUpdate);
				pendingUpdate = null;
			}
		}
	}

	/**
	 * Reads an argument definition table (3␂n␂name␂type␂defaultvalue␂…) and learns the types; for
	 * 80003 answers the value table (2␂n␂name␂value␂…) with each default, or the --arg value.
	 */
	private String arguments(String table, boolean answer)
	{
		if (table.isEmpty())
		{
			return "";
		}
		String[] f = table.split(AgentTable.SEP, -1);
		int count = Integer.parseInt(f[1]);
		StringBuilder sb = new StringBuilder("2" + AgentTable.SEP + count + AgentTable.SEP + "name" + AgentTable.SEP + "value");
		for (int i = 0; i < count; i++)
		{
			String name = f[5 + 3 * i];
			argTypes.put(name, f[6 + 3 * i]);
			String value = argValues.containsKey(name) ? encodeArgument(name, argValues.get(name)) : f[7 + 3 * i];
			sb.append(AgentTable.SEP).append(name).append(AgentTable.SEP).append(value);
		}
		return answer && count > 0 ? sb.toString() : "";
	}

	/**
	 * A plain value as the client reads it: strings hex, lists comma-joined hex items.
	 */
	private String encodeArgument(String name, String value)
	{
		String type = AgentTable.get(argTypes, name);
		if (type.equals("string"))
		{
			return AgentTable.toHex(value);
		}
		if (type.equals("list"))
		{
			List<String> items = new ArrayList<String>();
			for (String item : value.isEmpty() ? new String[0] : value.split(","))
			{
				items.add(AgentTable.toHex(item));
			}
			return String.join(",", items);
		}
		return value;
	}

	// ---------------------------------------------------------------- publications

	private void publish(ZMQ.Socket socket, String key, String topic, byte[] body, String shown)
	{
		socket.sendMore(key);
		socket.sendMore(topic);
		socket.send(body);
		print("-> " + key + (shown != null ? " " + shown : ""));
	}

	private void publishTable(String key, String topic, String body)
	{
		publish(pub, key, topic, body.getBytes(StandardCharsets.UTF_8), body.replace(AgentTable.SEP, "|"));
	}

	/**
	 * To each strategy instance whose order-update subscription covers the order's account.
	 */
	void publishOrder(Map<String, String> order)
	{
		for (Map.Entry<String, Subscription> entry : subscriptions.entrySet())
		{
			for (String[] filter : entry.getValue().filters)
			{
				if (AgentState.matches(filter, order.get("AcctType"), order.get("Acct")))
				{
					publishTable("OrderUpdate." + entry.getKey() + "." + order.get("AcctType") + "." + order.get("Acct"), "OrderUpdate",
						new AgentTable(AgentTable.ORDER).add(order).encode());
					break;
				}
			}
		}
	}

	void publishTrade(Map<String, String> trade)
	{
		for (Map.Entry<String, Subscription> entry : subscriptions.entrySet())
		{
			for (String[] filter : entry.getValue().filters)
			{
				if (entry.getValue().trades && AgentState.matches(filter, trade.get("acctType"), trade.get("acct")))
				{
					publishTable("TradeUpdate." + entry.getKey() + "." + trade.get("acctType") + "." + trade.get("acct"), "TradeUpdate",
						new AgentTable(AgentTable.TRADE).add(trade).encode());
					break;
				}
			}
		}
	}

	/**
	 * To the strategy instance that started the strategy trade, if it subscribed exec stats.
	 */
	void publishStat(Map<String, String> stat)
	{
		Subscription subscription = subscriptions.get(stat.get("instid"));
		if (subscription != null && subscription.stats)
		{
			publishTable("StrategyStat." + stat.get("instid") + "." + stat.get("AcctType") + "." + stat.get("Acct"), "StrategyStat",
				new AgentTable(AgentTable.EXEC_STAT).add(stat).encode());
		}
	}

	/**
	 * Plays the symbol's quote rows, one per interval, while it stays subscribed.
	 */
	private void play(String symbol)
	{
		long delay = 200;
		for (Map<String, String> row : market.quotes.getOrDefault(symbol, Collections.emptyList()))
		{
			later(delay, () ->
			{
				if (symbols.contains(symbol))
				{
					quote(row, true, false);
				}
			});
			delay += Long.parseLong(options.getOrDefault("interval", "500"));
		}
	}

	/**
	 * The market-data bus got a subscription (first byte 1) or an unsubscription (0) for a key
	 * prefix such as MDS.HHS.SH: plays the quotes of the symbols under it.
	 */
	private void onMdSubscription(byte[] frame)
	{
		if (frame == null || frame.length == 0)
		{
			return;
		}
		String prefix = new String(frame, 1, frame.length - 1, StandardCharsets.UTF_8);
		print("market-data bus " + (frame[0] == 1 ? "subscribe " : "unsubscribe ") + prefix);
		if (frame[0] != 1)
		{
			mdPrefixes.remove(prefix);
			return;
		}
		mdPrefixes.add(prefix);
		for (String symbol : market.quotes.keySet())
		{
			String key = AgentMarket.mdKey(symbol);
			if (key != null && key.startsWith(prefix))
			{
				long delay = 200;
				for (Map<String, String> row : market.quotes.get(symbol))
				{
					later(delay, () ->
					{
						if (mdPrefixes.contains(prefix))
						{
							quote(row, false, true);
						}
					});
					delay += Long.parseLong(options.getOrDefault("interval", "500"));
				}
			}
		}
	}

	private boolean mdWanted(String key)
	{
		for (String prefix : mdPrefixes)
		{
			if (key.startsWith(prefix))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Publishes one quote on the agent bus and/or the market-data bus; the state then fills the
	 * orders that the new price reaches.
	 */
	private void quote(Map<String, String> row, boolean text, boolean binary)
	{
		String symbol = row.get("symbol");
		if (text)
		{
			publish(pub, "MarketData." + symbol, "MarketData", AgentMarket.textQuote(row).getBytes(StandardCharsets.UTF_8),
				"last " + row.get("last"));
		}
		String key = AgentMarket.mdKey(symbol);
		if (binary && md != null && key != null)
		{
			publish(md, key, AgentMarket.mdTopic(key), AgentMarket.binaryQuote(row), "last " + row.get("last"));
		}
		state.onQuote(symbol, Double.parseDouble(row.get("last")));
	}

	// ---------------------------------------------------------------- commands

	/**
	 * Sends an agent event to every strategy that has talked to the agent: [id] [""]
	 * ["<code>@<code>"] ["0"] [body].
	 */
	private void event(String code, String body)
	{
		for (byte[] identity : clients.values())
		{
			send(identity, code + "@" + code, 0, body);
		}
	}

	private void update(String[] words)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < words.length; i++)
		{
			String name = words[i].substring(0, words[i].indexOf('='));
			sb.append(AgentTable.SEP).append(name).append(AgentTable.SEP)
				.append(encodeArgument(name, words[i].substring(words[i].indexOf('=') + 1)));
		}
		event("70001", "2" + AgentTable.SEP + (words.length - 1) + AgentTable.SEP + "name" + AgentTable.SEP + "value" + sb);
	}

	private void execute(String line)
	{
		String[] words = line.trim().split("\\s+");
		try
		{
			switch (words[0])
			{
				case "invoke":
					event("70000", "");
					break;
				case "update":
					if (Arrays.stream(words, 1, words.length).anyMatch(w -> !argTypes.containsKey(w.substring(0, w.indexOf('=')))))
					{
						// a type not known yet: sent once the strategy has answered with its running arguments
						pendingUpdate = words;
						event("70000", "");
					}
					else
					{
						update(words);
					}
					break;
				case "stop":
					event("70002", "");
					break;
				case "event":
					publishTable("Event." + words[1], "Event", new AgentTable("$EventType").add(Collections.singletonMap("EventType",
						words[1])).encode());
					break;
				case "quotes":
					for (String symbol : symbols)
					{
						play(symbol);
					}
					break;
				case "quote":
					List<Map<String, String>> rows = market.quotes.getOrDefault(words[1], Collections.emptyList());
					Map<String, String> row = new LinkedHashMap<String, String>(rows.isEmpty() ? Collections.emptyMap()
						: rows.get(rows.size() - 1));
					row.put("symbol", words[1]);
					row.put("last", words[2]);
					String key = AgentMarket.mdKey(words[1]);
					quote(row, symbols.contains(words[1]), key != null && mdWanted(key));
					break;
				case "orders":
					state.republish();
					break;
				case "fill":
					state.fill(words[1]);
					break;
				case "":
					break;
				default:
					print(HELP);
			}
		}
		catch (RuntimeException e)
		{
			print("command failed: " + e.getMessage() + "\n" + HELP);
		}
	}

	public static void main(String[] args) throws Exception
	{
		StubAgent agent = new StubAgent(args).start();
		print(HELP);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("quit"))
		{
			agent.command(line);
		}
		// Without standard input the agent serves until it is stopped.
		if (line == null)
		{
			agent.loop.join();
		}
		agent.close();
	}
}
