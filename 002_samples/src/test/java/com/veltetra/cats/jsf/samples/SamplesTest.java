/*
 * Each end-to-end test starts a StubAgent, launches the platform in a child JVM against its ports,
 * then reads the agent's received lines with until and asserts on their prefixes. The platform is
 * stopped through agent commands, or stops itself, and its exit code is checked. close kills
 * whatever a test left running. The last two tests call OrderManager and MDManager directly in
 * this JVM, using the Failing strategy instead of a child process.
 */
package com.veltetra.cats.jsf.samples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.argument.ArgValue;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.RealMarketData;
import com.veltetra.cats.jsf.api.common.orderrequest.OrderRequest;
import com.veltetra.cats.jsf.api.common.orderrequest.PriceType;
import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;
import com.veltetra.cats.jsf.samples.mng.MDManager;
import com.veltetra.cats.jsf.samples.mng.OrderManager;
import com.veltetra.cats.jsf.samples.mng.OrderUnit;
import com.veltetra.stubs.StubAgent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Each sample run as its README says: the platform's entry point in a child JVM (it ends in
 * System.exit) with the sample's class name, and the stand-in agent in this JVM as its peer. The
 * child's clock is in a zone where it is 10 o'clock now: inside the TWAP's morning session and
 * before every sample's end time.
 */
class SamplesTest
{
	/**
	 * This is the child's working directory, and it also holds each sample's captured output.
	 */
	private static final File DIR = new File("samples-run");
	/**
	 * The result is in the range -12 to +11. At 03 UTC it gives floorMod(19, 24) - 12 = 7, so
	 * GMT+07 reads 10. At 22 UTC it gives floorMod(0, 24) - 12 = -12, so GMT-12 reads 10.
	 */
	private static final int HOURS = Math.floorMod(10 - LocalTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;

	private StubAgent agent;
	private Process platform;

	private void start(String sample, String... agentArgs) throws Exception
	{
		// The ports are passed as 0 here. The child is given agent.reqPort() and subPort() read
		// after start instead. Extra agent arguments are appended after these defaults.
		List<String> args = new ArrayList<String>(Arrays.asList("--reqport", "0", "--subport", "0", "--interval", "50"));
		args.addAll(Arrays.asList(agentArgs));
		agent = new StubAgent(args.toArray(new String[0])).start();
		List<String> command = new ArrayList<String>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString()));
		// %+03d always writes the sign and at least two digits, giving for example GMT+07:00 or
		// GMT-12:00.
		command.addAll(Arrays.asList(String.format("-Duser.timezone=GMT%+03d:00", HOURS),
			"-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
			"com.veltetra.cats.jsfenter.StrategyPlatformMaind", "--jarname", "samples.jar", "--classname",
			"com.veltetra.cats.jsf.samples." + sample, "--mode", "client", "--addr", "127.0.0.1",
			"--reqport", String.valueOf(agent.reqPort()), "--subport", String.valueOf(agent.subPort())));
		DIR.mkdirs();
		// Standard error is merged into the same file, which
		// testsMainQueriesTradesAndTakesNewArguments reads afterwards.
		platform = new ProcessBuilder(command).directory(DIR).redirectErrorStream(true)
			.redirectOutput(new File(DIR, sample + ".out")).start();
	}

	/**
	 * The lines the agent received up to the first that starts with the prefix.
	 */
	private List<String> until(String prefix) throws InterruptedException
	{
		List<String> lines = new ArrayList<String>();
		// A single 15-second deadline covers the whole search, not each poll. The timeout is
		// clamped at zero so it is never negative, and poll returns null when time runs out.
		long end = System.currentTimeMillis() + 15000;
		String line;
		while ((line = agent.received().poll(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null)
		{
			lines.add(line);
			if (line.startsWith(prefix))
			{
				return lines;
			}
		}
		// fail throws, so the null return is only there for the compiler.
		fail("no " + prefix + " after " + lines);
		return null;
	}

	private String last(List<String> lines)
	{
		// Safe to call on until's result, because until returns only after adding the matching
		// line.
		return lines.get(lines.size() - 1);
	}

	private int exitCode() throws InterruptedException
	{
		// Gives the child 10 seconds to exit before the assertion fails.
		assertTrue(platform.waitFor(10, TimeUnit.SECONDS), "the platform did not exit");
		return platform.exitValue();
	}

	/** The user's stop (70002): onFini, STOPPED, exit 0. */
	private void stopByUser() throws InterruptedException
	{
		agent.command("stop");
		assertTrue(last(until("80002 stat=")).startsWith("80002 stat=stopped;cause=userclick"));
		assertEquals(0, exitCode());
	}

	@AfterEach
	void close()
	{
		// Runs after every test, passed or failed, so no child JVM or agent outlives its test.
		if (platform != null)
		{
			platform.destroyForcibly();
		}
		if (agent != null)
		{
			agent.close();
		}
	}

	@Test
	void easyStrategyBuysAtEveryTickAbove19_2() throws Exception
	{
		start("EasyStrategyMain");
		until("80002 stat=started");
		// quotes 19.05, 19.1, 19.18 send nothing; 19.25 is the first, bought at last + 0.2
		String order = last(until("30000 "));
		assertTrue(order.startsWith("30000 accttype=S0;acct=plf00000;symbol=600030.SH;tradeside=1;pricetype=0;pricevalue=19.45"), order);
		assertTrue(order.contains(";qty=100;"), order);
		assertTrue(last(until("30000 ")).contains("pricevalue=19.6"));
		stopByUser();
	}

	@Test
	void takeProfitBuysOnceAtTwentyAndStopsOnTheFinishedOrder() throws Exception
	{
		start("TakeProfitMain");
		List<String> lines = until("80002 stat=stopped");
		assertTrue(last(lines).startsWith("80002 stat=stopped;cause=script trigger"), last(lines));
		List<String> orders = lines.stream().filter(l -> l.startsWith("30000 ")).toList();
		assertEquals(1, orders.size(), orders.toString());
		assertTrue(orders.get(0).contains("symbol=600030.SH;tradeside=1;pricetype=0;pricevalue=20.05;qty=500;"), orders.get(0));
		assertEquals(0, exitCode());
	}

	@Test
	void twapSlicesTheTargetIntoOrdersInItsWindow() throws Exception
	{
		// Uses the same offset as the child's clock. The pattern has no zero-padded hour, so
		// 9:30:00 becomes 93000, matching the hhmmss integers that TWAP checks.
		LocalTime now = LocalTime.now(ZoneOffset.ofHours(HOURS));
		DateTimeFormatter hhmmss = DateTimeFormatter.ofPattern("Hmmss");
		start("TWAPRunnerMain", "--arg", "targetQty=1000",
			"--arg", "beginTime=" + now.format(hhmmss), "--arg", "finishTime=" + now.plusSeconds(20).format(hhmmss));
		// The order-update subscription comes before the market-data subscription and the order.
		assertTrue(last(until("20008 ")).endsWith("accttype=S0;acct=s000001"));
		until("10000 symbol=600030.SH");
		// one slice: the whole target at the last price by half time (up to 10 s on); then the user's stop
		until("30000 accttype=S0;acct=s000001;symbol=600030.SH;tradeside=1;pricetype=0;pricevalue=19.95;qty=1000;");
		stopByUser();
	}

	@Test
	void twapWithoutOrderUpdatesDoesNotStart() throws Exception
	{
		// the agent refuses the order updates of an account it does not know
		start("TWAPRunnerMain", "--arg", "acct=nobody", "--arg", "targetQty=1000");
		until("20008 ");
		// The exit status is 1, and the agent must have received no order at all.
		assertEquals(1, exitCode());
		assertTrue(agent.received().stream().noneMatch(l -> l.startsWith("30000 ")));
	}

	@Test
	void twapThatCannotStartStopsTheStrategy() throws Exception
	{
		// A target of 0 fails TWAP.run's quantity check, which comes before subRealMD. That is why
		// neither an order line nor a 10000 line is expected.
		start("TWAPRunnerMain", "--arg", "targetQty=0");
		List<String> lines = until("80002 stat=stopped");
		assertTrue(last(lines).startsWith("80002 stat=stopped;cause=script trigger"), last(lines));
		assertTrue(lines.stream().noneMatch(l -> l.startsWith("30000 ") || l.startsWith("10000 ")), lines.toString());
		assertEquals(0, exitCode());
	}

	@Test
	void testsMainQueriesTradesAndTakesNewArguments() throws Exception
	{
		start("tests.Main");
		assertTrue(last(until("20008 ")).endsWith("accttype=G90;acct=G90P001"));
		until("20006 ");
		// The query line is compared whole, so both its field order and its values are fixed.
		assertEquals("20005 acct=G90P001;accttype=G90;start=0;count=100000", last(until("20005 ")));
		until("80002 stat=started");
		// The agent sends an update and then an invoke. The following lines check how the strategy
		// reported them.
		agent.command("update price=12.5 volume=20");
		// an empty cause: onUpdate took them
		assertEquals("70001 cause= ()", last(until("70001 ")));
		agent.command("invoke");
		assertTrue(last(until("70000 ")).contains("volume|int|20|price|float|12.5"));
		stopByUser();
		// Reads the child's own printed output, captured in the file set up in start.
		String out = new String(Files.readAllBytes(new File(DIR, "tests.Main.out").toPath()), StandardCharsets.UTF_8);
		assertTrue(out.contains("fetch 3 trades"), out);
	}

	@Test
	void compatibilityTestSubscribesItsSymbols() throws Exception
	{
		start("realmd.CompatibilitytestMain");
		List<String> lines = until("80002 stat=started");
		// The symbols are compared as an ordered list, so they must be subscribed in exactly this
		// order.
		assertEquals(Arrays.asList("000001.SZ", "600030.SH", "399001.SZ", "IC2204.CFFEX", "10003669.SH", "90001010.SZ", "ZN 2206.CBOT"),
			lines.stream().filter(l -> l.startsWith("10000 ")).map(l -> l.substring("10000 symbol=".length())).toList());
		stopByUser();
	}

	/** The managers' framework calls in this JVM: each order call fails, with no JStrategyRuntimeException. */
	static final class Failing extends JStrategy
	{
		/**
		 * Returns 0 from init. The register and subscribe overrides accept calls and do nothing,
		 * so the managers can be built without a platform.
		 */
		@Override
		public int onInit(Map<String, ArgValue> arguments)
		{
			return 0;
		}

		@Override
		public void registerOrderUpdateCB(SubscriberHandler handler, Object context)
		{
		}

		@Override
		public void registerRealmdCB(SubscriberHandler handler, Object context)
		{
		}

		@Override
		public void subRealmd(String id)
		{
		}

		/**
		 * The exception messages are what the test expects to come back as errMsg through
		 * OrderUnit.
		 */
		@Override
		public void submitOrder(OrderRequest request, ResponseHandler handler, Object context)
		{
			throw new IllegalArgumentException("no price");
		}

		@Override
		public void cancelOrder(String account, String orderId, String userId, ResponseHandler handler, Object context)
		{
			throw new IllegalStateException("no session");
		}
	}

	/**
	 * A single instance shared by both in-JVM tests, each of which passes it to a manager's init.
	 */
	private static final Failing FAILING = new Failing();

	@Test
	void everyFailedOrderCallIsAnswered() throws Exception
	{
		OrderManager.init(FAILING);
		BlockingQueue<String> answers = new LinkedBlockingQueue<String>();
		OrderUnit unit = new OrderUnit()
		{
			public Executor executor()
			{
				// A null executor, so the callbacks are expected to run without one.
				return null;
			}

			public void onOrderCB(String id, String orderNo, String errMsg)
			{
				answers.add("order " + errMsg);
			}

			public void onCancelCB(String id, String errMsg)
			{
				answers.add("cancel " + errMsg);
			}

			public void onOrderUpdate(String id, OrderUpdateData orderUpdate)
			{
			}
		};
		OrderManager.singleton().SubmitOrder(unit, "S0", "s000001", "600030.SH", TradeSide.BUY, PriceType.STOCK_LIMIT, 19.95, 100, null, "");
		// The thrown message must come back as the order callback's errMsg within 5 seconds rather
		// than escaping SubmitOrder.
		assertEquals("order no price", answers.poll(5, TimeUnit.SECONDS));
		OrderManager.singleton().cancelOrder(unit, "S0", "s000001", "O1");
		assertEquals("cancel no session", answers.poll(5, TimeUnit.SECONDS));
	}

	@Test
	void aCallbackMaySubscribeAnotherWhileDataIsDelivered()
	{
		// The callback registers a second one while data is being delivered. Only "first" is
		// expected, so the new callback does not receive the delivery already in progress, and the
		// call must not throw.
		MDManager.init(FAILING);
		List<String> seen = new ArrayList<String>();
		MDManager.singleton().subRealMD("600030.SH", (symbol, data) -> {
			seen.add("first");
			MDManager.singleton().subRealMD(symbol, (s, d) -> seen.add("second"));
		});
		MDManager.singleton().onMDData("600030.SH", new RealMarketData());
		assertEquals(Arrays.asList("first"), seen);
	}
}
