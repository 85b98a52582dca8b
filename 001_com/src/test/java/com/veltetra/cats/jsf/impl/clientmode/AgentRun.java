/*
 * Starts a StubAgent with request and subscription ports of 0 plus the caller's arguments. It then
 * builds a ClientModeStrategy from a command line that JStrategyUtils.parseArgs parses, and runs
 * onStart on its own thread through a FutureTask. The constructor returns only after the agent has
 * seen the start line; otherwise it cleans up and throws. close sends stop through the agent,
 * waits for onStart to return and closes the agent.
 */
package com.veltetra.cats.jsf.impl.clientmode;

import com.veltetra.cats.jsf.api.common.argument.ArgValue;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;
import com.veltetra.cats.jsf.impl.util.RecordHolder;
import com.veltetra.cats.jsf.impl.util.RunMode;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;
import com.veltetra.stubs.StubAgent;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: a strategy run in client mode against the stand-in agent (stubs' StubAgent) as
 * JStrategyUtils.runStrategy runs it (its own argument parse, ClientModeStrategy.onStart on a thread),
 * without the System.exit that ends runStrategy. The test calls the strategy's JStrategyAPI methods.
 */
public final class AgentRun implements AutoCloseable
{
	/** A strategy that only starts; the test drives it through its API. */
	public static class Idle extends JStrategy
	{
		@Override
		public int onInit(Map<String, ArgValue> arguments)
		{
			return 0;
		}
	}

	public final StubAgent agent;
	public final ClientModeStrategy framework;
	private final FutureTask<Void> run;

	/**
	 * Starts the stand-in agent on free ports with the extra arguments (with --mdport, the strategy
	 * gets the market-data bus and its ini file), then the strategy, and waits until it is started.
	 */
	public static AgentRun start(JStrategy strategy, String... agentArgs) throws Exception
	{
		return new AgentRun(strategy, agentArgs);
	}

	private AgentRun(JStrategy strategy, String... agentArgs) throws Exception
	{
		List<String> args = new ArrayList<String>(Arrays.asList("--reqport", "0", "--subport", "0"));
		args.addAll(Arrays.asList(agentArgs));
		agent = new StubAgent(args.toArray(new String[0])).start();
		// user.dir is changed only while the framework is built, and finally restores it even if
		// construction throws.
		String userDir = System.getProperty("user.dir");
		try
		{
			if (agent.mdPort() != 0)
			{
				// StrategyArguments reads <user.dir>\jsf\cats_md_config.ini: a user.dir of its own.
				String dir = new File(userDir, "agentrun").getPath();
				new File(dir, "jsf").mkdirs();
				Files.write(Paths.get(dir + "\\jsf\\cats_md_config.ini"), ("addr=127.0.0.1\nport=" + agent.mdPort()
					+ "\nthreadcount=1\n").getBytes(StandardCharsets.UTF_8));
				System.setProperty("user.dir", dir);
			}
			framework = new ClientModeStrategy(strategy, holder(strategy, agent.reqPort(), agent.subPort(), agent.mdPort() != 0),
				RunMode.CLIENT);
		}
		finally
		{
			System.setProperty("user.dir", userDir);
		}
		// The FutureTask keeps any exception from onStart, so a failed start can report its cause
		// below.
		run = new FutureTask<Void>(() ->
		{
			framework.onStart();
			return null;
		});
		new Thread(run, "strategy " + strategy.getClass().getSimpleName()).start();
		String started = null;
		// Up to 40 waits of 500 ms each, about 20 s in all. The loop stops early when the line
		// arrives or when onStart has already returned.
		for (int i = 0; i < 40 && started == null && !run.isDone(); i++)
		{
			started = agent.await("80002 stat=started", 500);
		}
		if (started == null)
		{
			String why = "no start in 20 s";
			// If onStart ended, get() rethrows its exception as an ExecutionException whose cause
			// becomes the message. A normal return keeps the timeout text.
			if (run.isDone())
			{
				try
				{
					run.get();
				}
				catch (ExecutionException e)
				{
					why = e.getCause().toString();
				}
			}
			// an unsent request would hold the end of its bus: stopped aside
			Thread stop = new Thread(framework::onStop);
			// A daemon thread, so a stop that blocks cannot keep the JVM alive; the agent is
			// closed without waiting for it.
			stop.setDaemon(true);
			stop.start();
			agent.close();
			throw new IllegalStateException("the strategy did not start: " + why);
		}
	}

	/** The platform's command line for the strategy, parsed by the entry point's own parseArgs. */
	public static RecordHolder holder(JStrategy strategy, int reqPort, int subPort, boolean mdBus) throws Exception
	{
		// parseArgs is private, hence reflection. The cast to Object passes the String array as
		// the single argument instead of spreading it as varargs.
		Method parse = JStrategyUtils.class.getDeclaredMethod("parseArgs", String[].class);
		parse.setAccessible(true);
		RecordHolder rh = (RecordHolder)parse.invoke(null, (Object)new String[] {"--jarname", "test.jar", "--classname",
			strategy.getClass().getName(), "--reqport", "" + reqPort, "--subport", "" + subPort, "--instid",
			strategy.getClass().getSimpleName() + "@test", "--mode", "client", "--addr", "127.0.0.1", "--needmdbus", mdBus ? "1" : "0",
			"--debug", "1"});
		rh.setFramework("JCLIENT_STRATEGY_FRAMEWORK");
		return rh;
	}

	/** Stops the strategy as the user's stop in the agent does, waits for onStart to return, closes the agent. */
	@Override
	public void close() throws Exception
	{
		try
		{
			// get throws TimeoutException if onStart has not returned within 20 s; finally closes
			// the agent in every case.
			agent.command("stop");
			run.get(20, TimeUnit.SECONDS);
		}
		finally
		{
			agent.close();
		}
	}
}
