/*
 * Tests RiskFillAPI against StubTdsServer: order updates subscribed by account type, orders
 * queried by account type, and the errors for calls before init, bad parameters, late replies and
 * empty replies. The class shares one server and one api instance. getNewInstance gives
 * independent instances, so a test can init and fini its own without disturbing the shared one.
 */
package com.veltetra.cats.jsf.impl.riskfill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;
import com.veltetra.cats.jsf.api.riskfillapi.RiskFillAPI;
import com.veltetra.cats.jsf.api.riskfillapi.RiskFillAPIInstance;
import com.veltetra.cats.jsf.api.riskfillapi.RiskFillAPIParam;
import com.veltetra.stubs.server.Fb;
import com.veltetra.stubs.server.StubTdsServer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * RiskFillAPI against the stand-in TDS server and its data (stub-tds.txt): one server and one init
 * for the class. Requests for account type SLOW are answered late, for EMPTY with an empty body.
 */
class RiskFillClientTest
{
	static StubTdsServer server;
	static RiskFillAPI api;

	@BeforeAll
	static void startServerAndInit()
	{
		server = new StubTdsServer(null)
		{
			@Override
			protected synchronized byte[] handle(String service, byte[] body)
			{
				// The account type is the first string of the request root. Because handle is
				// synchronized, a SLOW request's 1.5 s sleep also delays any request that arrives
				// meanwhile.
				String acctType = Fb.T.root(body).s(0);
				if (acctType.equals("SLOW"))
				{
					try
					{
						Thread.sleep(1500);
					}
					catch (InterruptedException e)
					{
						// The interrupt flag is restored so the server thread can still see the
						// interruption.
						Thread.currentThread().interrupt();
					}
				}
				return acctType.equals("EMPTY") ? null : super.handle(service, body);
			}
		};
		// Port 0 lets the server choose free ports, which the api then reads back through reqPort
		// and subPort.
		server.start("127.0.0.1", 0, 0);
		api = RiskFillAPIInstance.getNewInstance();
		api.init(new RiskFillAPIParam("127.0.0.1", server.reqPort(), server.subPort()));
	}

	@AfterAll
	static void finiAndStopServer()
	{
		api.fini();
		server.stop();
	}

	@Test
	void initConnectsAndFiniStopsTheFeed() throws Exception
	{
		RiskFillAPI other = RiskFillAPIInstance.getNewInstance();
		other.init(new RiskFillAPIParam("127.0.0.1", server.reqPort(), server.subPort(), true));
		BlockingQueue<OrderUpdateData> orders = new LinkedBlockingQueue<>();
		other.registerOrderUpdateCB((o, c) -> orders.add((OrderUpdateData) o), null);
		other.subOrderUpdate("C0");
		OrderUpdateData o = null;
		// The subscription may not be live when the first row goes out, so the row is republished
		// every 100 ms, for up to 50 rounds, until one arrives.
		for (int k = 0; k < 50 && o == null; k++)
		{
			server.publishRow("order", "T2001");
			o = orders.poll(100, TimeUnit.MILLISECONDS);
		}
		assertNotNull(o);
		// After fini and a 200 ms pause, a newly published row must not reach the callback within
		// 300 ms, so fini stops this instance's feed.
		other.fini();
		Thread.sleep(200);
		orders.clear();
		server.publishRow("order", "T2001");
		assertNull(orders.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	void ordersOfEveryAccountOfTheTypeArriveAndAreQueried() throws Exception
	{
		BlockingQueue<OrderUpdateData> orders = new LinkedBlockingQueue<>();
		api.registerOrderUpdateCB((o, c) -> orders.add((OrderUpdateData) o), null);
		api.subOrderUpdate("S0");
		Set<String> seen = new HashSet<>();
		// Rows are republished until both S0 orders are seen; the C0 row is sent each round too
		// and must never appear, since only S0 was subscribed.
		for (int k = 0; k < 50 && seen.size() < 2; k++)
		{
			// T1001 and T1004 are of two S0 accounts, T2001 of a C0 account
			for (String id : new String[] {"T2001", "T1001", "T1004"})
			{
				server.publishRow("order", id);
			}
			Thread.sleep(100);
			orders.forEach(o -> seen.add(o.orderNo));
		}
		assertEquals(Set.of("T1001", "T1004"), seen);

		// The query returns all four S0 orders in this order, including T1002 and T1003, which
		// were never published here. So it reads the server's data, not the feed.
		ArrayList<OrderUpdateData> all = api.queryOrderByAcctType("S0", 5);
		List<String> nos = new ArrayList<>();
		all.forEach(o -> nos.add(o.orderNo));
		assertEquals(List.of("T1001", "T1002", "T1003", "T1004"), nos);
		OrderUpdateData last = all.get(3);
		assertEquals("10002", last.acct);
		assertEquals(TradeSide.BUY, last.side);
		assertEquals(9.11, last.avgPrice, 1e-9);
		// status is compared as a number.
		assertEquals(2, last.status);
		assertEquals(1, api.queryOrderByAcctType("C0", 5).size());
	}

	@Test
	void callsBeforeInitBadParametersLateAndEmptyRepliesRaise()
	{
		// A fresh instance that was never inited throws on query; only the base RuntimeException
		// is asserted.
		RiskFillAPI fresh = RiskFillAPIInstance.getNewInstance();
		assertThrows(RuntimeException.class, () -> fresh.queryOrderByAcctType("S0", 1));
		// The same param object is reused, and each bad field is fixed before the next is broken,
		// so every init fails on exactly one check. Both thread counts are bounded to 1..10.
		RiskFillAPIParam param = new RiskFillAPIParam("127.0.0.1", 1, 2);
		param.reqThreadCount = 0;
		assertEquals("reqThreadCount:0 is less than 1", assertThrows(JStrategyRuntimeException.class, () -> fresh.init(param)).getMessage());
		param.reqThreadCount = 1;
		param.subThreadCount = 11;
		assertEquals("subThreadCount:11 is greater than 10", assertThrows(JStrategyRuntimeException.class, () -> fresh.init(param)).getMessage());
		assertThrows(JStrategyRuntimeException.class, () -> fresh.init(new RiskFillAPIParam("", 1, 2)));
		assertThrows(JStrategyRuntimeException.class, () -> api.subOrderUpdate(""));
		assertThrows(JStrategyRuntimeException.class, () -> api.queryOrderByAcctType(null, 1));
		// SLOW is answered after 1.5 s, past the 1 s timeout, so the query times out. EMPTY gets a
		// prompt null answer, which the api reports as a failure.
		assertEquals("timeout to get order by accttype in 1 seconds",
				assertThrows(JStrategyRuntimeException.class, () -> api.queryOrderByAcctType("SLOW", 1)).getMessage());
		assertEquals("failed to get order by accttype",
				assertThrows(JStrategyRuntimeException.class, () -> api.queryOrderByAcctType("EMPTY", 5)).getMessage());
	}
}
