/*
 * Stand-in for the trading servers the client libraries talk to (the algo-trading servers, the TDS
 * server and the back-test server), which can't be had here: the common part. A ROUTER on the
 * request port answers each request frame [identity, "", "service@uuid", body] with
 * [identity, "", "service@uuid", reply]; a PUB on the publish port sends [subject, event, body].
 * Usage: java com.veltetra.stubs.server.StubServer --kind algo|tds|backtest --reqport P --subport Q
 *        [--host 127.0.0.1] [--data file] (algo also: --account A --password W [--tradepassword T] [--safekey])
 * Lines typed on stdin are commands for the running server (see each kind's command()); "quit" stops it.
 */
package com.veltetra.stubs.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.zeromq.SocketType;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;
import org.zeromq.ZMsg;

public abstract class StubServer
{
	private final ConcurrentLinkedQueue<Object[]> outbox = new ConcurrentLinkedQueue<>();
	private ZContext context;
	private Thread loop;
	private volatile boolean running;
	private int reqPort;
	private int subPort;

	/**
	 * Answers one request; the returned bytes are the reply body (an empty body when null).
	 */
	protected abstract byte[] handle(String service, byte[] body);

	/**
	 * Runs one stdin command line and returns what to print.
	 */
	public abstract String command(String line);

	/**
	 * Binds both sockets (a port 0 picks a free one) and starts serving on its own thread.
	 */
	public synchronized void start(String host, int reqPort, int subPort)
	{
		context = new ZContext();
		ZMQ.Socket router = context.createSocket(SocketType.ROUTER);
		ZMQ.Socket pub = context.createSocket(SocketType.PUB);
		this.reqPort = bind(router, host, reqPort);
		this.subPort = bind(pub, host, subPort);
		running = true;
		loop = new Thread(() -> serve(router, pub), getClass().getSimpleName());
		loop.setDaemon(true);
		loop.start();
	}

	private static int bind(ZMQ.Socket socket, String host, int port)
	{
		if (port == 0)
		{
			return socket.bindToRandomPort("tcp://" + host);
		}
		socket.bind("tcp://" + host + ":" + port);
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

	public synchronized void stop()
	{
		running = false;
		if (loop != null)
		{
			try
			{
				loop.join(2000);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
			context.close();
			loop = null;
		}
	}

	/**
	 * Queues one publication; it is sent from the serving thread after delayMillis.
	 */
	public void publish(String subject, String event, byte[] body, long delayMillis)
	{
		outbox.add(new Object[] {System.currentTimeMillis() + delayMillis, subject, event, body});
	}

	private void serve(ZMQ.Socket router, ZMQ.Socket pub)
	{
		router.setReceiveTimeOut(10);
		while (running)
		{
			ZMsg msg = receive(router);
			if (msg != null && msg.size() >= 4)
			{
				byte[] identity = msg.pop().getData();
				msg.pop();
				String header = msg.popString();
				byte[] body = msg.pop().getData();
				String service = header.indexOf('@') >= 0 ? header.substring(0, header.indexOf('@')) : header;
				byte[] reply;
				try
				{
					reply = handle(service, body);
				}
				catch (RuntimeException e)
				{
					System.err.println(getClass().getSimpleName() + ": " + service + " failed: " + e);
					reply = null;
				}
				router.sendMore(identity);
				router.sendMore(new byte[0]);
				router.sendMore(header);
				router.send(reply == null ? new byte[0] : reply);
			}
			sendDue(pub);
		}
		router.close();
		pub.close();
	}

	private static ZMsg receive(ZMQ.Socket router)
	{
		byte[] first = router.recv(0);
		if (first == null)
		{
			return null;
		}
		ZMsg msg = new ZMsg();
		msg.add(first);
		while (router.hasReceiveMore())
		{
			msg.add(router.recv(0));
		}
		return msg;
	}

	private void sendDue(ZMQ.Socket pub)
	{
		long now = System.currentTimeMillis();
		List<Object[]> later = new ArrayList<>();
		Object[] p;
		while ((p = outbox.poll()) != null)
		{
			if ((Long) p[0] > now)
			{
				later.add(p);
				continue;
			}
			pub.sendMore((String) p[1]);
			pub.sendMore((String) p[2]);
			pub.send((byte[]) p[3]);
		}
		outbox.addAll(later);
	}

	/**
	 * The lines of a data file, or of the named resource when path is null; blank lines and '#'
	 * comments dropped.
	 */
	protected static List<String> readData(String path, String resource)
	{
		List<String> lines = new ArrayList<>();
		try
		{
			InputStream in = path != null ? Files.newInputStream(Paths.get(path)) : StubServer.class.getResourceAsStream(resource);
			if (in == null)
			{
				throw new IOException("no resource " + resource);
			}
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
			{
				String line;
				while ((line = reader.readLine()) != null)
				{
					line = line.trim();
					if (!line.isEmpty() && !line.startsWith("#"))
					{
						lines.add(line);
					}
				}
			}
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("cannot read data " + (path != null ? path : resource), e);
		}
		return lines;
	}

	/**
	 * "key=value,key=value" as a map; an empty or "-" text gives an empty map.
	 */
	protected static Map<String, String> pairs(String text)
	{
		Map<String, String> map = new HashMap<>();
		if (text != null && !text.equals("-"))
		{
			for (String kv : text.split(","))
			{
				int eq = kv.indexOf('=');
				if (eq > 0)
				{
					map.put(kv.substring(0, eq), kv.substring(eq + 1));
				}
			}
		}
		return map;
	}

	public static void main(String[] args) throws IOException
	{
		Map<String, String> opts = new HashMap<>();
		for (int k = 0; k < args.length; k++)
		{
			boolean flag = k + 1 >= args.length || args[k + 1].startsWith("--");
			opts.put(args[k].replaceFirst("^--", ""), flag ? "true" : args[++k]);
		}
		String kind = opts.getOrDefault("kind", "algo");
		String data = opts.get("data");
		StubServer server;
		if (kind.equals("tds"))
		{
			server = new StubTdsServer(data);
		}
		else if (kind.equals("backtest"))
		{
			server = new StubBackTest(data, "CatsaeBT_");
		}
		else
		{
			server = new StubAlgoServer(opts.get("account"), opts.get("password"), opts.get("tradepassword"), data, opts.containsKey("safekey"));
		}
		server.start(opts.getOrDefault("host", "127.0.0.1"), Integer.parseInt(opts.get("reqport")), Integer.parseInt(opts.get("subport")));
		System.out.println(kind + " stand-in server ready");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("quit"))
		{
			if (!line.isBlank())
			{
				System.out.println(server.command(line.trim()));
			}
		}
		if (line == null)
		{
			// no more commands (stdin closed): serve until killed
			try
			{
				Thread.sleep(Long.MAX_VALUE);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
		server.stop();
	}
}
