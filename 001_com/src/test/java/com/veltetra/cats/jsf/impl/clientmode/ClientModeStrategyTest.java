package com.veltetra.cats.jsf.impl.clientmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.veltetra.cats.jsf.api.common.argument.ArgValue;
import com.veltetra.cats.jsf.api.common.argument.ModifyStage;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;
import com.veltetra.cats.jsf.impl.util.RecordHolder;
import com.veltetra.cats.jsf.impl.util.RunMode;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.zeromq.ZMQ;

class ClientModeStrategyTest
{
	private static final String S = "\u0002";

	public static final class Probe extends JStrategy
	{
		final List<String> calls = new CopyOnWriteArrayList<String>();

		@Override
		public int onPrepare()
		{
			addArgument("n", ModifyStage.ALL, 5);
			return 0;
		}

		@Override
		public int onInit(Map<String, ArgValue> arguments)
		{
			calls.add("init " + arguments.get("n").getIntValue());
			return 0;
		}

		@Override
		public int onUpdate(Map<String, ArgValue> arguments)
		{
			calls.add("update " + arguments.get("n").getIntValue());
			return 0;
		}

		@Override
		public void onFini()
		{
			calls.add("fini");
		}
	}

	/** the entry point's own registration and parse (runStrategy itself ends in System.exit) */
	private static RecordHolder parse(String... args) throws Exception
	{
		Method m = JStrategyUtils.class.getDeclaredMethod("parseArgs", String[].class);
		m.setAccessible(true);
		RecordHolder rh = (RecordHolder)m.invoke(null, (Object)args);
		rh.setFramework("JCLIENT_STRATEGY_FRAMEWORK");
		return rh;
	}

	@Test
	void commandLineValuesReachTheFieldsThatReadThem() throws Exception
	{
		RecordHolder rh = parse("--jarname", "s.jar", "--classname", "pkg.S", "--reqport", "5001", "--reqthreadcount", "3",
			"--subport", "5002", "--subthreadcount", "4", "--instid", "I1", "--mode", "client", "--addr", "127.0.0.1",
			"--needmdbus", "0", "--stoponio", "RW", "--debug", "1");
		assertEquals("pkg.S", rh.getClassName());
		assertEquals("client", rh.getMode());
		assertEquals("RW", rh.getStopOnIo());

		ClientModeStrategy cms = new ClientModeStrategy(new Probe(), rh, RunMode.CLIENT);
		assertEquals(5001, cms.config.reqPort);
		assertEquals(3, cms.config.reqThreadCount);
		assertEquals(5002, cms.config.subPort);
		assertEquals(4, cms.config.subThreadCount);
		assertEquals("127.0.0.1", cms.config.address);
		assertFalse(cms.config.needMdBus);
		assertEquals("I1", cms.instId);
		assertEquals("s.jar", cms.jarName);
	}

	/** [header, body] of the next client message; its identity goes to id */
	private static String[] next(ZMQ.Socket agent, byte[][] id)
	{
		id[0] = agent.recv(0);
		assertNotNull(id[0], "no message from the client");
		agent.recv(0);
		String header = agent.recvStr(0);
		agent.recv(0);
		return new String[] {header, agent.recvStr(0)};
	}

	private static void send(ZMQ.Socket agent, byte[] id, String header, String body)
	{
		agent.sendMore(id);
		agent.sendMore("");
		agent.sendMore(header);
		agent.sendMore("0");
		agent.send(body);
	}

	@Test
	void agentStartsUpdatesAndStopsTheStrategy() throws Exception
	{
		ZMQ.Context ctx = ZMQ.context(1);
		ZMQ.Socket agent = ctx.socket(ZMQ.ROUTER);
		ZMQ.Socket pub = ctx.socket(ZMQ.PUB);
		int reqPort = agent.bindToRandomPort("tcp://127.0.0.1");
		int subPort = pub.bindToRandomPort("tcp://127.0.0.1");
		agent.setReceiveTimeOut(10000);

		Probe probe = new Probe();
		ClientModeStrategy cms = new ClientModeStrategy(probe, parse("--jarname", "s.jar", "--classname", Probe.class.getName(),
			"--reqport", "" + reqPort, "--subport", "" + subPort, "--instid", "I1", "--mode", "client",
			"--addr", "127.0.0.1", "--debug", "1"), RunMode.CLIENT);
		FutureTask<Void> run = new FutureTask<Void>(() -> {
			cms.onStart();
			return null;
		});
		new Thread(run).start();

		List<String> seen = new ArrayList<String>();
		byte[][] id = new byte[1][];
		String[] m;
		do {
			m = next(agent, id);
			String code = m[0].split("@")[0];
			seen.add(code + " " + m[1]);
			if (code.equals("80004"))
				send(agent, id[0], m[0], "");
			else if (code.equals("80003"))
				send(agent, id[0], m[0], String.join(S, "2", "1", "name", "value", "n", "7"));
			else if (m[1].startsWith("stat=started"))
				send(agent, id[0], "70001@70001", String.join(S, "2", "1", "name", "value", "n", "9"));
			else if (code.equals("70001"))
				send(agent, id[0], "70002@70002", "");
		} while (!m[1].startsWith("stat=stopped"));
		run.get(10, TimeUnit.SECONDS);

		assertEquals(Arrays.asList(
			"80004 instid=I1;isdebug=1;type=JCLIENT_STRATEGY_FRAMEWORK",
			"80001 start_time=00:00:00;end_time=23:59:59;filename=s.jar;instid=I1",
			"80002 stat=waiting to start;cause=user started the strategy;instid=I1",
			"80003 argument=" + String.join(S, "3", "1", "name", "type", "defaultvalue", "n", "int", "5") + ";instid=I1",
			"80002 stat=starting;cause=the startegy reached the start time;instid=I1",
			"80002 stat=started;cause=onInit succeed;instid=I1",
			"70001 cause=",
			"80002 stat=stopped;cause=userclick;instid=I1"), seen);
		assertEquals(Arrays.asList("init 7", "update 9", "fini"), probe.calls);
		agent.close();
		pub.close();
		ctx.close();
	}

	@Test
	void busThatFailedToStartStillStops()
	{
		LocalSubscriber bus = new LocalSubscriber("127.0.0.1", -1, 1, -1, 1);
		assertThrows(Exception.class, bus::startAll);
		assertTimeoutPreemptively(Duration.ofSeconds(10), bus::stopAll);
	}
}
