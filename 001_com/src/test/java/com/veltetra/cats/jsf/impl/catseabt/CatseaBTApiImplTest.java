/*
 * Drives CatseaBTApiImpl end to end against an in-process StubBackTest server. Request callbacks
 * feed the shared replies queue and the registered progress callback feeds the progress queue.
 * reply and done block on those queues with time limits. Tests run in @Order order because they
 * share one server, one api instance and both queues: test 2 raises server.dayMillis for the rest
 * of the class, and test 5 finalizes the api and replaces it.
 */
package com.veltetra.cats.jsf.impl.catseabt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetra.cats.jsf.api.catseabtapi.CatseaBTAPIInstance;
import com.veltetra.cats.jsf.api.catseabtapi.CatseaBTAPIParam;
import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.AlgoBackTestResultForOneDay;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.BackTestProgressUpdate;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.QueryAlgoBackTestResultResp;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.StartAlgoBackTestReq;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.StartAlgoBackTestResp;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.StopAlgoBackTestResp;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.SubscribeAlgoBackTestProgressResp;
import com.veltetra.stubs.server.Fb;
import com.veltetra.stubs.server.StubBackTest;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * CatseaBTAPI against the stand-in back-test server and its bars (stub-bars.txt, 20240102 to
 * 20240108): one server and one init for the class. The server notes when each start request
 * arrives and answers a query for EMPTY with an empty body.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CatseaBTApiImplTest
{
	/**
	 * Arrival times in milliseconds, added from the server's handle method and read by the test. A
	 * CopyOnWriteArrayList lets the two sides use it without extra locking.
	 */
	static final List<Long> startsReceived = new CopyOnWriteArrayList<>();
	/**
	 * Every request callback in this class adds its response here, so reply() takes responses of
	 * all calls in arrival order. A reply left unread by one test would be taken by the next
	 * test's reply() call.
	 */
	static final BlockingQueue<Object> replies = new LinkedBlockingQueue<>();
	/**
	 * Filled by the progress callback registered at init; done() drains it and drops updates of
	 * other instances and unfinished ones.
	 */
	static final BlockingQueue<BackTestProgressUpdate> progress = new LinkedBlockingQueue<>();
	static StubBackTest server;
	static CatseaBTApiImpl api;

	@BeforeAll
	static void startServerAndInit()
	{
		server = new StubBackTest(null, "CatsaeBT_")
		{
			@Override
			protected byte[] handle(String service, byte[] body)
			{
				// Recorded before the base handler runs, so the time marks the request's arrival
				// rather than its answer; test 3 measures the gap between two of these.
				if (service.endsWith("StartAlgoBackTestCEP"))
				{
					startsReceived.add(System.currentTimeMillis());
				}
				return service.endsWith("QueryAlgoBackTestCEP") && "EMPTY".equals(Fb.T.root(body).s(3)) ? null : super.handle(service, body);
			}
		};
		// Set before start so the runs of the first test finish quickly; test 2 raises it, and
		// later tests keep the higher value.
		server.dayMillis = 50;
		// The ports actually used are read back through reqPort() and subPort() for init.
		server.start("127.0.0.1", 0, 0);
		api = CatseaBTAPIInstance.getNewInstance();
		api.init(new CatseaBTAPIParam("127.0.0.1", server.reqPort(), server.subPort()));
		// Registered once for the class; the cast assumes every update is a
		// BackTestProgressUpdate.
		api.registerBackTestProcessCB((u, c) -> progress.add((BackTestProgressUpdate) u), null);
	}

	@AfterAll
	static void finiAndStopServer()
	{
		api.fini();
		server.stop();
	}

	static <T> T reply(Class<T> type) throws InterruptedException
	{
		// Fails after 5 s without a reply. A reply of another type fails the cast with
		// ClassCastException, which points to a response left over from an earlier call.
		Object r = replies.poll(5, TimeUnit.SECONDS);
		assertNotNull(r, "no reply");
		return type.cast(r);
	}

	/** Buys 1000 600000.SH over the days from 100000.0, against 000300.SH. */
	static StartAlgoBackTestReq request(int beginDate, int endDate)
	{
		StartAlgoBackTestReq req = new StartAlgoBackTestReq();
		req.catsAcct = "u1";
		req.algoId = "TWAP";
		req.beginDate = beginDate;
		req.endDate = endDate;
		req.frequency = "1d";
		req.benchmark = "000300.SH";
		req.initBalance = 100000.0;
		// Built from beginDate, so requests with different begin dates carry different client ids;
		// start() and test 1 check that the id comes back unchanged.
		req.clAlgoInstanceId = "cl-" + beginDate;
		req.params.put("symbol", "600000.SH");
		req.params.put("qty", "1000");
		req.params.put("acctType", "S0");
		req.params.put("acct", "10001");
		return req;
	}

	static String start(StartAlgoBackTestReq req) throws InterruptedException
	{
		api.startAlgoBackTest(req, (r, c) -> replies.add(r), null);
		// After asserting success and the echoed client id, the server-assigned instance id is
		// returned for stop, query and done.
		StartAlgoBackTestResp resp = reply(StartAlgoBackTestResp.class);
		assertEquals(0, resp.retCode, resp.errMsg);
		assertEquals(req.clAlgoInstanceId, resp.clAlgoInstanceId);
		return resp.algoInstanceId;
	}

	/** The last progress update of the back test, waiting up to 5 s for it. */
	static BackTestProgressUpdate done(String id) throws InterruptedException
	{
		// Each poll waits up to 5 s, so the limit restarts with every update. The loop ends only
		// on a finished update for id, or when no update arrives for 5 s. Updates of other
		// instances are discarded, so leftovers of earlier tests cannot satisfy it.
		for (BackTestProgressUpdate u = progress.poll(5, TimeUnit.SECONDS); u != null; u = progress.poll(5, TimeUnit.SECONDS))
		{
			if (u.algoInstanceId.equals(id) && u.isDone)
			{
				return u;
			}
		}
		throw new AssertionError("back test " + id + " did not finish");
	}

	@Test
	@Order(1)
	void backTestStartsReportsProgressAndIsQueriedByDay() throws Exception
	{
		// The subscription is made and confirmed before the start request is sent.
		api.subBackTestProgress("u1", "TWAP", (r, c) -> replies.add(r), null);
		assertEquals(0, reply(SubscribeAlgoBackTestProgressResp.class).retCode);
		String id = start(request(20240102, 20240108));
		BackTestProgressUpdate last = done(id);
		assertEquals(20240108, last.currentPlayingDay);
		assertEquals(0, last.retCode);
		assertEquals("u1", last.catsAcct);
		assertEquals("TWAP", last.algoId);
		assertEquals("cl-20240102", last.clAlgoInstanceId);

		api.queryAlgoBackTestResult("u1", id, (r, c) -> replies.add(r), null);
		QueryAlgoBackTestResultResp result = reply(QueryAlgoBackTestResultResp.class);
		assertEquals(0, result.retCode, result.errMsg);
		assertEquals(id, result.algoInstanceId);
		assertEquals("cl-20240102", result.clAlgoInstanceId);
		// Five entries for the range, one per day with bars, keyed by the int day; the last day
		// holds orders, benchmark bars, bars, positions and funds.
		assertEquals(5, result.results.size());
		AlgoBackTestResultForOneDay lastDay = result.results.get(20240108);
		assertEquals("600000.SH", lastDay.orders.get(0).symbol);
		assertEquals("000300.SH", lastDay.benchmarkBars.get(0).symbol);
		assertEquals("600000.SH", lastDay.bars.get(0).symbol);
		assertEquals("600000.SH", lastDay.positions.get(0).symbol);
		assertEquals("10001", lastDay.funds.get(0).acct);
	}

	@Test
	@Order(2)
	void stopEndsARunningBackTest() throws Exception
	{
		// A longer day delay keeps the run going when the stop request arrives.
		server.dayMillis = 500;
		String id = start(request(20240102, 20240108));
		api.stopAlgoBackTest("u1", id, (r, c) -> replies.add(r), null);
		assertEquals(0, reply(StopAlgoBackTestResp.class).retCode);
		BackTestProgressUpdate last = done(id);
		// A stopped run still ends with an isDone update, carrying retCode 1 and the message
		// stopped, and its stored result covers fewer than the five days of a full run.
		assertEquals(1, last.retCode);
		assertEquals("stopped", last.errMsg);
		api.queryAlgoBackTestResult("u1", id, (r, c) -> replies.add(r), null);
		assertTrue(reply(QueryAlgoBackTestResultResp.class).results.size() < 5);
	}

	@Test
	@Order(3)
	void startsLeaveOneASecond() throws Exception
	{
		// Cleared so only this test's two starts are counted.
		startsReceived.clear();
		start(request(20240102, 20240103));
		start(request(20240104, 20240105));
		assertEquals(2, startsReceived.size());
		long gap = startsReceived.get(1) - startsReceived.get(0);
		// The test expects a second start to reach the server about a second after the first; 900
		// ms leaves room for timing slack.
		assertTrue(gap >= 900, "second start sent after " + gap + " ms");
	}

	@Test
	@Order(4)
	void callsBeforeInitBadParametersEmptyRepliesAndServerErrorCodes() throws Exception
	{
		CatseaBTApiImpl fresh = CatseaBTAPIInstance.getNewInstance();
		// An instance without init throws on calls, and init(null) throws with a fixed message.
		assertThrows(RuntimeException.class, () -> fresh.registerBackTestProcessCB((u, c) -> { }, null));
		assertThrows(RuntimeException.class, () -> fresh.startAlgoBackTest(request(20240102, 20240108), null, null));
		assertEquals("catseaBTAPIParam is null", assertThrows(JStrategyRuntimeException.class, () -> fresh.init(null)).getMessage());

		// Bad requests throw at once on the caller's thread instead of reaching the server. The
		// cases are a reversed range, an end date far ahead, an empty benchmark, a null client id
		// (NullPointerException here), an empty instance id and a null progress callback.
		assertThrows(JStrategyRuntimeException.class, () -> api.startAlgoBackTest(request(20240108, 20240102), null, null));
		assertThrows(JStrategyRuntimeException.class, () -> api.startAlgoBackTest(request(20240102, 20600101), null, null));
		StartAlgoBackTestReq noBenchmark = request(20240102, 20240108);
		noBenchmark.benchmark = "";
		assertThrows(JStrategyRuntimeException.class, () -> api.startAlgoBackTest(noBenchmark, null, null));
		StartAlgoBackTestReq noClientId = request(20240102, 20240108);
		noClientId.clAlgoInstanceId = null;
		assertThrows(NullPointerException.class, () -> api.startAlgoBackTest(noClientId, (r, c) -> replies.add(r), null));
		assertThrows(JStrategyRuntimeException.class, () -> api.stopAlgoBackTest("u1", "", null, null));
		assertThrows(JStrategyRuntimeException.class, () -> api.registerBackTestProcessCB(null, null));

		// The server subclass above gives no body for this id; the client reports that through the
		// callback as retCode 1.
		api.queryAlgoBackTestResult("u1", "EMPTY", (r, c) -> replies.add(r), null);
		assertEquals(1, reply(QueryAlgoBackTestResultResp.class).retCode);

		// Well-formed requests that the server rejects come back through the callback with retCode
		// 1 and the server's message, not as exceptions.
		api.startAlgoBackTest(request(20300101, 20300105), (r, c) -> replies.add(r), null);
		StartAlgoBackTestResp start = reply(StartAlgoBackTestResp.class);
		assertEquals(1, start.retCode);
		assertEquals("no bar data between 20300101 and 20300105", start.errMsg);
		api.stopAlgoBackTest("u1", "no-such-id", (r, c) -> replies.add(r), null);
		StopAlgoBackTestResp stop = reply(StopAlgoBackTestResp.class);
		assertEquals(1, stop.retCode);
		assertEquals("no running back test no-such-id", stop.errMsg);
		api.queryAlgoBackTestResult("u1", "no-such-id", (r, c) -> replies.add(r), null);
		QueryAlgoBackTestResultResp query = reply(QueryAlgoBackTestResultResp.class);
		assertEquals(1, query.retCode);
		assertEquals("no back test no-such-id", query.errMsg);
	}

	@Test
	@Order(5)
	void finiStopsTheClientAndAnotherInitServesAgain() throws Exception
	{
		// After fini the call gives no response within 300 ms.
		api.fini();
		api.queryAlgoBackTestResult("u1", "no-such-id", (r, c) -> replies.add(r), null);
		assertNull(replies.poll(300, TimeUnit.MILLISECONDS));

		// The static api is replaced, so finiAndStopServer finalizes the new instance; it needs
		// its own init, registration and subscription.
		api = CatseaBTAPIInstance.getNewInstance();
		api.init(new CatseaBTAPIParam("127.0.0.1", server.reqPort(), server.subPort()));
		api.registerBackTestProcessCB((u, c) -> progress.add((BackTestProgressUpdate) u), null);
		api.subBackTestProgress("u1", "TWAP", (r, c) -> replies.add(r), null);
		assertEquals(0, reply(SubscribeAlgoBackTestProgressResp.class).retCode);
		// The new client receives progress again: its short run finishes without the stopped
		// message.
		assertFalse(done(start(request(20240102, 20240103))).errMsg.equals("stopped"));
	}
}
