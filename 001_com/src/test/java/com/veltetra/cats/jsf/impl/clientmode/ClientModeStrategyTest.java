/*
 * Runs ClientModeStrategy end to end against a StubAgent. The in-process tests build a
 * RecordHolder through the private JStrategyUtils.parseArgs and wrap a Probe strategy in
 * ClientModeStrategy. They then drive it through the agent's request and subscribe ports and
 * assert the numbered messages the agent receives, in their order. Tests that need the process
 * exit code instead start StrategyPlatformMaind in a child JVM inside platform-run, and read its
 * exit value and redirected output afterwards. The agent and platform fields belong to the current
 * test and are released by close after every test, whether it passed or failed.
 */
package com.veltetra.cats.jsf.impl.clientmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetra.cats.jsf.api.StrategyLogAppender;
import com.veltetra.cats.jsf.api.common.argument.ArgType;
import com.veltetra.cats.jsf.api.common.argument.ArgValue;
import com.veltetra.cats.jsf.api.common.argument.ModifyStage;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.RecordHolder;
import com.veltetra.cats.jsf.impl.util.RunMode;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;
import com.veltetra.stubs.StubAgent;

import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

/**
 * The client-mode lifecycle through the real ClientModeStrategy with the stand-in agent (StubAgent)
 * as its peer: in this JVM, or, where the exit code is the job, through the entry point in a child JVM.
 */
class ClientModeStrategyTest
{
	/**
	 * Working directory of the child JVMs; launch creates it, and each child's output lands there
	 * as the launch name plus ".out".
	 */
	private static final File DIR = new File("platform-run");

	/** Declares one argument of each type (and endTime); records what reaches it. */
	public static final class Probe extends JStrategy
	{
		/**
		 * The lifecycle callbacks can run on a thread other than the test's, and the test thread
		 * reads this list, so it needs a list that is safe to read while another thread adds to
		 * it.
		 */
		final List<String> calls = new CopyOnWriteArrayList<String>();

		/**
		 * Only the five ModifyStage.ALL arguments show up in the 80003 list at start (its second
		 * field is 5), while the running-argument list sent later counts 6 and includes labels.
		 */
		@Override
		public int onPrepare()
		{
			addArgument("n", ModifyStage.ALL, 5);
			addArgument("price", ModifyStage.ALL, 1.5f);
			addArgument("name", ModifyStage.ALL, "a");
			addArgument("tags", ModifyStage.ALL, new String[] {"x", "y"});
			addArgument("endTime", ModifyStage.ALL, "23:59:59");
			addArgument("labels", ModifyStage.RUNNING, new String[] {"u"});
			return 0;
		}

		/**
		 * Builds "call name=value ..." in the map's iteration order, so the expected strings
		 * depend on the framework passing the arguments in declaration order and passing only
		 * those it chooses to deliver.
		 */
		private int record(String call, Map<String, ArgValue> arguments)
		{
			StringBuilder sb = new StringBuilder(call);
			for (ArgValue v : arguments.values())
			{
				ArgType t = v.getArgType();
				// Formatting is chosen by type: INT and FLOAT by string concatenation (1.5f gives
				// "1.5"), STRING as is, and any other type as a list, e.g. tags p,q gives "[p,
				// q]".
				sb.append(' ').append(v.getName()).append('=').append(t == ArgType.INT ? "" + v.getIntValue() : t == ArgType.FLOAT
					? "" + v.getFloatValue() : t == ArgType.STRING ? v.getStringValue() : Arrays.toString(v.getStringListValue()));
			}
			calls.add(sb.toString());
			// Returning 0 makes onInit succeed, which the agent then sees as
			// "stat=started;cause=onInit succeed".
			return 0;
		}

		@Override
		public int onInit(Map<String, ArgValue> arguments)
		{
			return record("init", arguments);
		}

		@Override
		public int onUpdate(Map<String, ArgValue> arguments)
		{
			return record("update", arguments);
		}

		@Override
		public void onFini()
		{
			// Tests look for "fini" at index 1, right after the init entry, to prove onFini ran on
			// stop.
			calls.add("fini");
			// file accesses of the strategy's own: the I/O audit reports them (80005), whatever their names
			new File("probe.flag").exists();
			new File("jdk.flag").exists();
		}
	}

	/**
	 * Closed after each test so the ports it bound do not leak into the next test.
	 */
	private StubAgent agent;
	/**
	 * Destroyed forcibly so a child still waiting on the agent never outlives its test.
	 */
	private Process platform;

	@AfterEach
	void close()
	{
		if (platform != null)
			platform.destroyForcibly();
		if (agent != null)
			agent.close();
	}

	/** the entry point's own registration and parse (runStrategy itself ends in System.exit) */
	private static RecordHolder parse(String... args) throws Exception
	{
		// The method is private, so reflection is the only way to reach the entry point's real
		// parsing without its System.exit.
		Method m = JStrategyUtils.class.getDeclaredMethod("parseArgs", String[].class);
		m.setAccessible(true);
		RecordHolder rh = (RecordHolder)m.invoke(null, (Object)args);
		// The framework type chosen here is what the 80004 registration message reports as
		// type=JCLIENT_STRATEGY_FRAMEWORK.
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

		// The constructor copies the parsed values into config, instId and jarName; "--needmdbus
		// 0" must come out as needMdBus false.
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

	@Test
	void agentStartsTheStrategyWithTheArgumentValuesItGives() throws Exception
	{
		// Port 0 lets the agent bind free ports, which are read back through reqPort and subPort;
		// each --arg gives a value that should replace the strategy's declared default.
		agent = new StubAgent("--reqport", "0", "--subport", "0", "--arg", "n=7", "--arg", "tags=p,q").start();
		Probe probe = new Probe();
		ClientModeStrategy cms = new ClientModeStrategy(probe, parse("--jarname", "s.jar", "--classname", Probe.class.getName(),
			"--reqport", "" + agent.reqPort(), "--subport", "" + agent.subPort(), "--instid", "I1", "--mode", "client",
			"--addr", "127.0.0.1", "--debug", "1"), RunMode.CLIENT);
		// onStart blocks until the strategy stops, so it runs on its own thread; the FutureTask
		// lets the test wait for it and see any exception it threw.
		FutureTask<Void> run = new FutureTask<Void>(() -> {
			cms.onStart();
			return null;
		});
		new Thread(run).start();
		List<String> seen = new ArrayList<String>();
		// A poll that times out adds null, so a missing message fails the list comparison instead
		// of hanging the test.
		while (seen.size() < 6)
			seen.add(agent.received().poll(10, TimeUnit.SECONDS));
		// Expected order: registration, time window with the default start and the declared end
		// time, waiting, argument list, starting, started.
		assertEquals(Arrays.asList(
			"80004 instid=I1;isdebug=1;type=JCLIENT_STRATEGY_FRAMEWORK",
			"80001 start_time=00:00:00;end_time=23:59:59;filename=s.jar;instid=I1",
			"80002 stat=waiting to start;cause=user started the strategy;instid=I1",
			"80003 argument=3|5|name|type|defaultvalue|n|int|5|price|float|1.5|name|string|61|tags|list|78,79|endTime|string|32333a35393a3539;instid=I1",
			"80002 stat=starting;cause=the startegy reached the start time;instid=I1",
			"80002 stat=started;cause=onInit succeed;instid=I1"), seen);
		// n and tags carry the agent's values, while price and name keep their declared defaults.
		assertEquals(Arrays.asList("init n=7 price=1.5 name=a tags=[p, q]"), probe.calls);
		agent.command("stop");
		// Waits at most 10 s for onStart to return after the stop; a TimeoutException fails the
		// test.
		run.get(10, TimeUnit.SECONDS);
	}

	@Test
	void runningArgumentsAreUpdatedCheckedAndSentBack() throws Exception
	{
		Probe probe = new Probe();
		try (AgentRun run = AgentRun.start(probe))
		{
			// the first command: the agent asks for the running arguments' types before it sends the list
			run.agent.command("update n=9 name=b labels=x,y");
			// An accepted update is answered with an empty cause.
			assertEquals("70001 cause= ()", run.agent.await("70001 ", 5000));
			// Index 0 holds the init entry.
			assertEquals("update n=9 name=b labels=[x, y]", probe.calls.get(1));
			run.agent.command("invoke");
			String sent = run.agent.await("70000 ", 5000);
			assertNotNull(sent);
			// After the update, n reads 9 and the count is 6, because the running-only labels
			// argument is included.
			assertTrue(sent.startsWith("70000 argument=3|6|name|type|defaultvalue|n|int|9|price|float|1.5|name|string|62|tags|list|78,79|"), sent);
			// an end time already past is refused by the time window's rules, and onUpdate is not called
			run.agent.command("update endTime=00:00:01");
			String refused = run.agent.await("70001 ", 5000);
			assertTrue(refused != null && refused.endsWith("(end time(00:00:01) is before now)"), refused);
			// Still only init and the first update.
			assertEquals(2, probe.calls.size());
		}
	}

	@Test
	void strategyStopsItself() throws Exception
	{
		Probe probe = new Probe();
		try (AgentRun run = AgentRun.start(probe))
		{
			// The strategy stops itself, which the agent sees with the cause "script trigger".
			probe.stopStrategyFramework();
			assertEquals("80002 stat=stopped;cause=script trigger;instid=Probe@test", run.agent.await("80002 ", 5000));
			assertEquals("fini", probe.calls.get(1));
		}
	}

	@Test
	void endTimeStopsTheStrategy() throws Exception
	{
		Probe probe = new Probe();
		// a margin for the start, which can take seconds on a busy machine
		String end = LocalTime.now().plusSeconds(8).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
		try (AgentRun run = AgentRun.start(probe, "--arg", "endTime=" + end))
		{
			assertEquals("80002 stat=stopped;cause=reach time;instid=Probe@test", run.agent.await("80002 ", 20000));
			assertEquals("fini", probe.calls.get(1));
		}
	}

	@Test
	void aLaterLogNameMovesTheStrategyLogToItsFile() throws Exception
	{
		// names of this run: the files are appended to
		String run = "@" + System.currentTimeMillis();
		StrategyLogAppender.modifyLogConfig("first" + run);
		StrategyLogAppender.modifyLogConfig("second" + run);
		LoggerFactory.getLogger(DbAccounts.userAccount).info("after the second name");
		// The log folder jsflog under the working directory, written with backslash separators.
		String dir = System.getProperty("user.dir") + "\\jsflog\\";
		assertTrue(new String(Files.readAllBytes(Paths.get(dir + "second" + run + ".log"))).contains("after the second name"));
		// After the second rename, the user-account logger writes only to the second file.
		assertFalse(new String(Files.readAllBytes(Paths.get(dir + "first" + run + ".log"))).contains("after the second name"));
	}

	@Test
	void busThatFailedToStartStillStops()
	{
		// Invalid ports make startAll throw; stopAll must still return, and
		// assertTimeoutPreemptively aborts it after 10 s if it does not.
		LocalSubscriber bus = new LocalSubscriber("127.0.0.1", -1, 1, -1, 1);
		assertThrows(Exception.class, bus::startAll);
		assertTimeoutPreemptively(Duration.ofSeconds(10), bus::stopAll);
	}

	/**
	 * The debug entry point in a child JVM (it ends in System.exit) against the stand-in agent in this
	 * JVM; the arguments given come first, so they win over the same ones after them.
	 */
	private void launch(String name, String... args) throws Exception
	{
		List<String> agentArgs = new ArrayList<String>(Arrays.asList("--reqport", "0", "--subport", "0"));
		// The name "refused" is the only one that makes the agent refuse the instance.
		if (name.equals("refused"))
			agentArgs.add("--refuse");
		agent = new StubAgent(agentArgs.toArray(new String[0])).start();
		// The same java binary as this JVM, on the test class path from the surefire property when
		// it is set, else this JVM's own class path.
		List<String> command = new ArrayList<String>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
			"-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
			"com.veltetra.cats.jsfenter.StrategyPlatformMaind"));
		command.addAll(Arrays.asList(args));
		command.addAll(Arrays.asList("--jarname", "t.jar", "--mode", "client", "--addr", "127.0.0.1",
			"--reqport", "" + agent.reqPort(), "--subport", "" + agent.subPort()));
		DIR.mkdirs();
		// Merging stderr into stdout puts every message in one file, so the assertions can match
		// text from either stream.
		platform = new ProcessBuilder(command).directory(DIR).redirectErrorStream(true).redirectOutput(new File(DIR, name + ".out")).start();
	}

	/** the child's exit code, then its output */
	private String exit(String name) throws Exception
	{
		// Fails if the child is still running after 15 s; the result is "code output", e.g. "0
		// ..." for a clean stop.
		assertTrue(platform.waitFor(15, TimeUnit.SECONDS), "the platform did not exit");
		return platform.exitValue() + " " + new String(Files.readAllBytes(new File(DIR, name + ".out").toPath()));
	}

	@Test
	void userStopEndsWithTheAuditAndExitZero() throws Exception
	{
		launch("userstop", "--classname", Probe.class.getName());
		// 15 s allows for the child JVM's own start-up.
		assertNotNull(agent.await("80002 stat=started", 15000));
		agent.command("stop");
		assertNotNull(agent.await("80002 stat=stopped;cause=userclick", 5000));
		List<String> audited = new ArrayList<String>();
		String audit;
		// Collects only the audits of the two probe files and skips other 80005 messages; the loop
		// stops once both are found or when no audit arrives for 5 s.
		while (audited.size() < 2 && (audit = agent.await("80005 ", 5000)) != null)
			if (audit.endsWith("(probe.flag)") || audit.endsWith("(jdk.flag)"))
				audited.add(audit);
		assertEquals(2, audited.size(), "audits of the strategy's file accesses: " + audited);
		assertTrue(exit("userstop").startsWith("0 "));
	}

	@Test
	void refusedInstanceExitsWithOne() throws Exception
	{
		launch("refused", "--classname", Probe.class.getName());
		String out = exit("refused");
		assertTrue(out.startsWith("1 ") && out.contains("can not start the stragety manually"), out);
	}

	@Test
	void noAnswerFromTheAgentExitsWithOne() throws Exception
	{
		int port;
		// The socket is closed before use, so nothing listens on the port and the child's request
		// to it gets no answer.
		try (ServerSocket free = new ServerSocket(0))
		{
			port = free.getLocalPort();
		}
		// The earlier --reqport wins over the agent's real port that launch appends.
		launch("noagent", "--reqport", "" + port, "--classname", Probe.class.getName());
		String out = exit("noagent");
		assertTrue(out.startsWith("1 ") && out.contains("can not check the the validity of strategy in 5 seconds"), out);
	}

	@Test
	void missingRequiredArgumentPrintsTheUsage() throws Exception
	{
		// No --classname is given, so the entry point prints its usage and exits with 1.
		launch("usage");
		String out = exit("usage");
		assertTrue(out.startsWith("1 ") && out.contains("Parameter should be") && out.contains("--classname value [must]"), out);
	}

	@Test
	void serverModeIsNotSupported() throws Exception
	{
		launch("server", "--mode", "server", "--classname", Probe.class.getName());
		String out = exit("server");
		assertTrue(out.startsWith("255 ") && out.contains("not supported mode: server"), out);
	}
}
