/*
 * Runs the TdsDataAPI against one in-process StubTdsServer, started once for the class on ports
 * chosen at start and read back for init. Subscription tests register a callback that feeds a
 * queue, subscribe, then use published to have the server push rows until one arrives, and check
 * that only rows of the subscribed account come through. Query tests page through the server's
 * rows with a start and a length. The overridden handle turns three special account types into a
 * late reply, a null reply and bytes that are not a table, so the error messages of the queries
 * can be checked.
 */
package com.veltetra.cats.jsf.impl.tdsdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.AlgoInstanceUpdate;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.Trade;
import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;
import com.veltetra.cats.jsf.api.tdsdataapi.TdsDataAPI;
import com.veltetra.cats.jsf.api.tdsdataapi.TdsDataAPIInstance;
import com.veltetra.cats.jsf.api.tdsdataapi.TdsDataAPIParam;
import com.veltetra.stubs.server.Fb;
import com.veltetra.stubs.server.StubTdsServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * TdsDataAPI against the stand-in TDS server and its data (stub-tds.txt): one server and one init
 * for the class. Requests for account type SLOW are answered late, for EMPTY with an empty body and
 * for ODD with bytes that are no table.
 */
class TdsDataApiImplTest
{
	static StubTdsServer server;
	/**
	 * Shared by every test. Nothing here unregisters callbacks or subscriptions, so those of one
	 * test stay in place for the later ones.
	 */
	static TdsDataAPI api;

	@BeforeAll
	static void startServerAndInit()
	{
		server = new StubTdsServer(null)
		{
			@Override
			protected synchronized byte[] handle(String service, byte[] body)
			{
				String acctType = Fb.T.root(body).s(0);
				if (acctType.equals("SLOW"))
				{
					// 1500 ms is longer than the 1-second wait named in the timeout message
					// checked below.
					sleep(1500);
				}
				// EMPTY gives a null reply and ODD gives three bytes; every other account type
				// gets the base server's answer.
				return acctType.equals("EMPTY") ? null : acctType.equals("ODD") ? new byte[] {1, 2, 3} : super.handle(service, body);
			}
		};
		server.start("127.0.0.1", 0, 0);
		api = TdsDataAPIInstance.getNewInstance();
		api.init(new TdsDataAPIParam("127.0.0.1", server.reqPort(), server.subPort()));
	}

	@AfterAll
	static void finiAndStopServer()
	{
		api.fini();
		server.stop();
	}

	/**
	 * Restores the interrupt flag instead of throwing, so callers need not declare
	 * InterruptedException.
	 */
	static void sleep(long millis)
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
	 * Has the server publish the rows (kind id ...) every 100 ms until one reaches the queue (the
	 * subscription takes effect a moment after the call); the first that arrives.
	 */
	static <T> T published(BlockingQueue<T> queue, String kind, String... ids) throws InterruptedException
	{
		// Up to 50 rounds of a 100 ms poll, about 5 seconds, before giving up. Republishing every
		// round covers rows sent before the subscription is in force.
		for (int k = 0; k < 50; k++)
		{
			for (String id : ids)
			{
				server.publishRow(kind, id);
			}
			// Returns whichever row arrives first, so the order of ids matters to tests that list
			// an unsubscribed row first.
			T first = queue.poll(100, TimeUnit.MILLISECONDS);
			if (first != null)
			{
				return first;
			}
		}
		throw new AssertionError("no " + kind + " published");
	}

	@Test
	void initConnectsAndFiniStopsTheFeed() throws Exception
	{
		// A second instance, so that fini here leaves the shared api running.
		TdsDataAPI other = TdsDataAPIInstance.getNewInstance();
		other.init(new TdsDataAPIParam("127.0.0.1", server.reqPort(), server.subPort()));
		BlockingQueue<OrderUpdateData> orders = new LinkedBlockingQueue<>();
		other.registerOrderUpdateCB((o, c) -> orders.add((OrderUpdateData) o), null);
		other.subOrderUpdate("C0", "20001");
		assertEquals("T2001", published(orders, "order", "T2001").orderNo);
		other.fini();
		// The pause and clear drop anything still in flight from before fini. A publication after
		// that must reach nothing within 300 ms.
		sleep(200);
		orders.clear();
		server.publishRow("order", "T2001");
		assertNull(orders.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	void orderPublicationsOfTheAccountArriveAndOrdersArePaged() throws Exception
	{
		BlockingQueue<OrderUpdateData> orders = new LinkedBlockingQueue<>();
		api.registerOrderUpdateCB((o, c) -> orders.add((OrderUpdateData) o), "cookie");
		api.subOrderUpdate("S0", "10001");
		// T1004 is of account S0|10002, which is not subscribed
		OrderUpdateData o = published(orders, "order", "T1004", "T1002");
		// T1004 is published first in every round, so receiving T1002 shows that the unsubscribed
		// account was filtered out.
		assertEquals("T1002", o.orderNo);
		assertEquals("10001", o.acct);
		assertEquals(TradeSide.SELL, o.side);
		assertEquals(500, o.qty);
		assertEquals(200, o.filledQty);
		assertEquals(300, o.cancelQty);
		sleep(200);
		// Rows that came in during the 200 ms pause are checked too; iterating the queue does not
		// remove them.
		for (OrderUpdateData other : orders)
		{
			assertEquals("10001", other.acct);
		}

		// the second order of three alone: start and length are sent
		ArrayList<OrderUpdateData> page = api.queryOrderByAcct("S0", "10001", 1, 1, 5);
		assertEquals(List.of("T1002"), orderNos(page));
		assertEquals("cats01", page.get(0).catsAcct);
		assertEquals(9.2, page.get(0).price, 1e-9);
		assertEquals("20240103", page.get(0).orderDate);
		// Account 10002 holds T1004 alone, so a length of 10 still returns one row.
		assertEquals(List.of("T1004"), orderNos(api.queryOrderByAcct("S0", "10002", 0, 10, 5)));
	}

	static List<String> orderNos(List<OrderUpdateData> orders)
	{
		List<String> nos = new ArrayList<>();
		orders.forEach(o -> nos.add(o.orderNo));
		return nos;
	}

	@Test
	void tradePublicationsArriveAndTradesArePaged() throws Exception
	{
		BlockingQueue<Trade> trades = new LinkedBlockingQueue<>();
		api.registerTradeCB((t, c) -> trades.add((Trade) t), null);
		api.subTrade("S0", "10001");
		// D3 is listed first, as with the orders, so receiving D1 shows that D3 does not come
		// through this subscription.
		Trade t = published(trades, "trade", "D3", "D1");
		assertEquals("D1", t.tradeNo);
		assertEquals("T1001", t.orderNo);
		assertEquals(1000L, t.quantity);
		assertEquals(6630.0, t.balance, 1e-9);
		assertEquals("1", t.tradeSide);

		// Start 1 skips the first trade, so the page begins at D2.
		ArrayList<Trade> page = api.queryTradeByAcct("S0", "10001", 1, 5, 5);
		assertEquals("D2", page.get(0).tradeNo);
		assertEquals(200L, page.get(0).quantity);
		assertEquals("000001.SZ", page.get(0).symbol);
	}

	@Test
	void algoInstancePublicationsArriveAndInstancesArePaged() throws Exception
	{
		BlockingQueue<AlgoInstanceUpdate> updates = new LinkedBlockingQueue<>();
		api.registerAlgoInstanceUpdateCB((u, c) -> updates.add((AlgoInstanceUpdate) u), null);
		api.subAlgoInstanceUpdate("cats01");
		AlgoInstanceUpdate u = published(updates, "algo", "AI-3", "AI-1");
		assertEquals("AI-1", u.algoInstanceId);
		assertEquals("TWAP", u.algoId);
		assertFalse(u.stopped);
		assertEquals("3000", u.params.get("qty"));
		assertEquals(20240105, u.date);

		// Start 1 with length 1 returns the second instance, AI-2, which is stopped, unlike AI-1.
		ArrayList<AlgoInstanceUpdate> page = api.queryAlgoInstanceByCatsAcct("cats01", 1, 1, 5);
		assertEquals("AI-2", page.get(0).algoInstanceId);
		assertTrue(page.get(0).stopped);
		assertEquals("cats01", page.get(0).catsAcct);
		assertEquals("000001.SZ", page.get(0).params.get("symbol"));
	}

	@Test
	void callsBeforeInitBadParametersLateEmptyAndOddRepliesRaise()
	{
		TdsDataAPI fresh = TdsDataAPIInstance.getNewInstance();
		// Calls on an instance that was never initialised fail with a RuntimeException.
		assertThrows(RuntimeException.class, () -> fresh.queryOrderByAcct("S0", "10001", 0, 0, 1));
		assertThrows(RuntimeException.class, () -> fresh.subTrade("S0", "10001"));
		assertEquals("tdsDataAPIParam is null", assertThrows(JStrategyRuntimeException.class, () -> fresh.init(null)).getMessage());
		TdsDataAPIParam param = new TdsDataAPIParam("127.0.0.1", 1, 2);
		// One above the limit of 10 subscription threads.
		param.subThreadCount = 11;
		assertEquals("subThreadCount:11 is greater than 10", assertThrows(JStrategyRuntimeException.class, () -> fresh.init(param)).getMessage());
		// The subscription thread count is set back in range, so only the request thread count is
		// wrong.
		param.subThreadCount = 1;
		param.reqThreadCount = 0;
		assertEquals("reqThreadCount:0 is less than 1", assertThrows(JStrategyRuntimeException.class, () -> fresh.init(param)).getMessage());
		// The initialised api still refuses an empty account and a null callback.
		assertThrows(JStrategyRuntimeException.class, () -> api.queryTradeByAcct("S0", "", 0, 0, 1));
		assertThrows(JStrategyRuntimeException.class, () -> api.registerTradeCB(null, null));

		// The SLOW reply takes 1.5 seconds, past the 1-second limit named in the message.
		assertEquals("timeout to get order by acct in 1 seconds",
				assertThrows(JStrategyRuntimeException.class, () -> api.queryOrderByAcct("SLOW", "1", 0, 0, 1)).getMessage());
		assertEquals("failed to get Trade by Acct",
				assertThrows(JStrategyRuntimeException.class, () -> api.queryTradeByAcct("EMPTY", "1", 0, 0, 5)).getMessage());
		assertEquals("failed to get AlgoInstanceUpdate by catsAcct",
				assertThrows(JStrategyRuntimeException.class, () -> api.queryAlgoInstanceByCatsAcct("EMPTY", 0, 0, 5)).getMessage());
		// Bytes that are no table give a different message from the null reply of EMPTY.
		assertEquals("failed to get runtime",
				assertThrows(JStrategyRuntimeException.class, () -> api.queryOrderByAcct("ODD", "1", 0, 0, 5)).getMessage());
		// an account without rows is an empty list, not an error
		assertTrue(api.queryOrderByAcct("S9", "1", 0, 0, 5).isEmpty());
	}
}
