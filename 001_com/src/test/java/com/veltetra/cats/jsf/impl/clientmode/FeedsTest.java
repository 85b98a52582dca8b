/*
 * Checks the subscription feeds of a client-mode strategy as they arrive at the registered
 * handlers. All tests share one Idle strategy, started once for the class, so each test
 * unregisters its handlers in finally. Otherwise the next registration of the same stream would
 * fail with "already registered". Seen queues every delivered object with its context, and next
 * skips objects until one matches. To show that an unsubscribe worked, a test triggers fresh data
 * afterwards and expects none of it within a second, since data sent earlier may still arrive.
 */
package com.veltetra.cats.jsf.impl.clientmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.query.ExchangeType;
import com.veltetra.cats.jsf.api.common.objectdefine.query.SecurityType;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.RealMarketData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.StrategyTradeExecStatData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SubscriberedObject;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SystemEventType;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.TradeData;
import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Issue 5: the feeds of a client-mode strategy, from the stand-in agent to the handler. */
class FeedsTest
{
	/**
	 * Shared by every test in the class and closed once in stop.
	 */
	private static AgentRun run;
	private static JStrategy s;

	@BeforeAll
	static void start() throws Exception
	{
		s = new AgentRun.Idle();
		run = AgentRun.start(s, "--interval", "100");
	}

	@AfterAll
	static void stop() throws Exception
	{
		run.close();
	}

	/** What reached a handler: the object and the context it came with. */
	static final class Seen implements SubscriberHandler<SubscriberedObject>
	{
		/**
		 * Unbounded, so work never blocks the thread that delivers the feed.
		 */
		final BlockingQueue<Object[]> queue = new LinkedBlockingQueue<Object[]>();

		@Override
		public void work(SubscriberedObject result, Object context)
		{
			queue.add(new Object[] {result, context});
		}

		/** The next object of the type that passes the test, or null after 10 s; asserts its context. */
		<T> T next(Class<T> type, Object context, Predicate<T> test) throws InterruptedException
		{
			return next(type, context, test, 10000);
		}

		<T> T next(Class<T> type, Object context, Predicate<T> test, long ms) throws InterruptedException
		{
			// A fixed deadline caps the total wait at ms, however many non-matching objects are
			// skipped; Math.max keeps the poll timeout from going negative.
			long end = System.currentTimeMillis() + ms;
			Object[] got;
			while ((got = queue.poll(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null)
			{
				// Objects of other types, or that fail the test, are dropped for good, so a later
				// call cannot see them.
				if (type.isInstance(got[0]) && test.test(type.cast(got[0])))
				{
					// Only the matching object's context is checked, and it must be the same
					// instance that was registered.
					assertSame(context, got[1]);
					return type.cast(got[0]);
				}
			}
			return null;
		}

		/** Nothing of the type that passes the test arrives within a second (what was already on its way may). */
		<T> void assertNone(Class<T> type, Object context, Predicate<T> test) throws InterruptedException
		{
			assertNull(next(type, context, test, 1000));
		}
	}

	@Test
	void quotesReachTheHandlerUntilUnsubscribed() throws Exception
	{
		Seen seen = new Seen();
		Object ctx = new Object();
		// The handler is registered before subscribing, so the first quotes have somewhere to go.
		s.registerRealmdCB(seen, ctx);
		try
		{
			s.subRealmd("600030.SH");
			s.subRealmd(new String[] {"000001.SZ"});
			RealMarketData q = seen.next(RealMarketData.class, ctx, m -> m.symbol.equals("600030.SH"));
			assertEquals(19.05, q.lastPrice);
			assertEquals(19.04, q.bidPrices[0]);
			assertEquals(19.06, q.askPrices[0]);
			assertEquals(102000, q.volume);
			assertEquals(300, q.bidVolumes[0]);
			assertEquals(300, q.askVolumes[0]);
			assertEquals("CITIC", q.stockName);
			assertNotNull(seen.next(RealMarketData.class, ctx, m -> m.symbol.equals("000001.SZ")));

			s.unsubRealmd("600030.SH");
			s.unsubRealmd(new String[] {"000001.SZ"});
			// Waiting for the agent's 10001 for the second symbol means both unsubscribes have
			// reached the agent before the new quote is sent.
			assertNotNull(run.agent.await("10001 symbol=000001.SZ", 5000));
			// a new quote after the unsubscribe (the file's quotes may still be on their way)
			run.agent.command("quote 600030.SH 20.55");
			// Only the new price identifies the post-unsubscribe quote; quotes sent earlier may
			// still pass.
			seen.assertNone(RealMarketData.class, ctx, m -> m.lastPrice == 20.55);
		}
		finally
		{
			s.unregisterRealmdCB();
		}
		// unregistered: a new handler may take the stream
		s.registerRealmdCB(seen, ctx);
		s.unregisterRealmdCB();
	}

	@Test
	void exchangeQuotesComeOverTheMarketDataBus() throws Exception
	{
		JStrategy md = new AgentRun.Idle();
		// A separate run with its own strategy, because only "--mdport" gives a market-data bus;
		// the shared run has none, which errorsOnTheWay relies on.
		try (AgentRun mdRun = AgentRun.start(md, "--mdport", "0", "--interval", "100"))
		{
			Seen seen = new Seen();
			Object ctx = new Object();
			md.registerRealmdCB(seen, ctx);
			md.subExchangeRealmd(SecurityType.ASHARE, ExchangeType.SH);
			RealMarketData q = seen.next(RealMarketData.class, ctx, m -> m.symbol.equals("600000.SH"));
			assertEquals(8.01, q.lastPrice, 1e-9);
			assertEquals(8.00, q.bidPrices[0], 1e-9);
			assertEquals(300, q.bidVolumes[0]);
			md.unsubExchangeRealmd(SecurityType.ASHARE, ExchangeType.SH);
			mdRun.agent.command("quote 600000.SH 8.09");
			seen.assertNone(RealMarketData.class, ctx, m -> Math.abs(m.lastPrice - 8.09) < 1e-9);
		}
	}

	@Test
	void orderUpdatesAndTradesOfTheSubscribedAccount() throws Exception
	{
		Seen orders = new Seen();
		Seen trades = new Seen();
		// The contexts are string literals, so the assertSame in next holds because the same
		// literal is the same instance.
		s.registerOrderUpdateCB(orders, "o");
		s.registerTradeCB(trades, "t");
		try
		{
			s.subOrderUpdate("G90", "G90P001");
			s.subTrade("G90", "G90P001");
			// the orders and trades that the agent's data file lists
			run.agent.command("orders");
			OrderUpdateData u = orders.next(OrderUpdateData.class, "o", o -> o.orderNo.equals("9003"));
			assertEquals(3, u.status);
			assertEquals(2000, u.qty);
			assertEquals(1200, u.filledQty);
			assertEquals(800, u.cancelQty);
			assertEquals(TradeSide.BUY, u.side);
			TradeData t = trades.next(TradeData.class, "t", d -> d.tradeNo.equals("T9003"));
			assertEquals("9003", t.orderNo);
			assertEquals(1200, t.qty);
			assertEquals(11.9, t.price);

			s.unsubTrade("G90", "G90P001");
			s.unsubOrderUpdate("G90", "G90P001");
			// a new fill of the open order 9002 (the file's orders and trades may still be on their way)
			run.agent.command("fill 9002");
			// The predicate matches only updates of 9002 with status 2, the new fill, so the
			// earlier updates of 9002 still in flight do not count.
			orders.assertNone(OrderUpdateData.class, "o", o -> o.orderNo.equals("9002") && o.status == 2);
			trades.assertNone(TradeData.class, "t", d -> d.orderNo.equals("9002"));
		}
		finally
		{
			s.unregisterOrderUpdateCB();
			s.unregisterTradeCB();
		}
		// unregistered: the streams take new handlers
		s.registerOrderUpdateCB(orders, "o");
		s.registerTradeCB(trades, "t");
		s.unregisterOrderUpdateCB();
		s.unregisterTradeCB();
	}

	@Test
	void execStatsOfAStrategyTrade() throws Exception
	{
		Seen stats = new Seen();
		s.registerStrategyExecStatCB(stats, "x");
		try
		{
			// Subscribes before starting the trade so that its first statistics are not missed;
			// sourceID ties each statistic to the trade that caused it.
			s.subStrategyExecStat("S0", "plf00000");
			s.startAlgoStrategyTrade("S0", "plf00000", "600030.SH", 300, TradeSide.BUY, "{\"algo\":\"TWAP\"}", "feeds_1");
			StrategyTradeExecStatData st = stats.next(StrategyTradeExecStatData.class, "x", d -> d.sourceID.equals("feeds_1"));
			assertEquals(300, st.targetQty);
			assertEquals("600030.SH", st.symbol);
			// The trade side comes back as the text "1" for the BUY it was started with.
			assertEquals("1", st.tradeSide);
			s.unsubStrategyExecStat("S0", "plf00000");
			// A new source id tells the second trade's statistics apart from any of the first
			// still arriving.
			s.startAlgoStrategyTrade("S0", "plf00000", "600030.SH", 300, TradeSide.BUY, "", "feeds_2");
			stats.assertNone(StrategyTradeExecStatData.class, "x", d -> d.sourceID.equals("feeds_2"));
		}
		finally
		{
			s.unregisterStrategyExecStatCB();
		}
		s.registerStrategyExecStatCB(stats, "x");
		s.unregisterStrategyExecStatCB();
	}

	@Test
	void systemEventsReachTheHandler() throws Exception
	{
		Seen events = new Seen();
		// One call both registers the handler and subscribes.
		s.subSystemEvent(events, "e");
		// the subscription is local only: published again until it has reached the agent's publisher
		SystemEventType got = null;
		// Up to 50 tries of 100 ms each, about 5 s, for the subscription to reach the agent's
		// publisher.
		for (int k = 0; k < 50 && got == null; k++)
		{
			run.agent.command("event DISCONNECTED");
			got = events.next(SystemEventType.class, "e", e -> true, 100);
		}
		assertEquals(SystemEventType.DISCONNECTED, got);
	}

	@Test
	void errorsOnTheWay() throws Exception
	{
		// Refused symbols: no exchange suffix, an extra part, an empty code, and the empty string.
		for (String bad : new String[] {"600030", "600030.SH.X", ".SH", ""})
		{
			assertThrows(JStrategyRuntimeException.class, () -> s.subRealmd(bad), bad);
		}
		Seen seen = new Seen();
		// A null context is accepted.
		s.registerRealmdCB(seen, null);
		try
		{
			JStrategyRuntimeException e = assertThrows(JStrategyRuntimeException.class, () -> s.registerRealmdCB(new Seen(), null));
			assertTrue(e.getMessage().contains("already registered"), e.getMessage());
		}
		finally
		{
			s.unregisterRealmdCB();
		}
		assertThrows(JStrategyRuntimeException.class, () -> s.subTrade("S0", "s000001"));
		// the agent refuses an account it does not know
		JStrategyRuntimeException e = assertThrows(JStrategyRuntimeException.class, () -> s.subOrderUpdate("S0", "nobody"));
		assertTrue(e.getMessage().contains("unknown account"), e.getMessage());
		// no market-data bus on this run
		assertThrows(JStrategyRuntimeException.class, () -> s.subExchangeRealmd(SecurityType.ASHARE, ExchangeType.SH));
	}
}
