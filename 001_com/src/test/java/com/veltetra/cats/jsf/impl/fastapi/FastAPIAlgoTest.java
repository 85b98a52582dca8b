/*
 * Drives the FastAPI singleton through one user's session against a StubAlgoServer that encrypts
 * its publications. The session runs from bad init parameters and calls made before login, through
 * account and trade logins, to an algo's full start, publish, update, stop and resubscribe cycle,
 * server refusals, remind algos, and condition and CEP algos. The tests share state: later ones
 * rely on the logins made in orders 2 and 3 and on the static replies and published collections of
 * FastAPIStandIn, so @TestMethodOrder with @Order fixes the sequence. Each asynchronous call is
 * followed by reply, which takes the next handler reply in call order, while publications pile up
 * in published and are found by predicate.
 */
package com.veltetra.cats.jsf.impl.fastapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.ClientAccountInfo;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.StartAlgoResp;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.StopAlgoResp;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.SubAlgoInstanceExecStatResp;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.SubAlgoInstanceResp;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.SubOrderUpdateResp;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.UnsubAlgoInstanceExecStatResp;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.UnsubAlgoInstanceResp;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.UpdateAlgoResp;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.AlgoInstanceExecStat;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.AlgoInstanceUpdate;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.fastapi.FastAPIParam;
import com.veltetra.cats.jsf.api.fastapi.ServerType;
import com.veltetra.cats.jsf.api.fastapi.SimpleCondAlgoSummary;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * FastAPI's login, algo and subscription calls against the stand-in algo-trading servers, in the
 * order a user makes them; the server encrypts its publications (safe keys on).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FastAPIAlgoTest extends FastAPIStandIn
{
	@BeforeAll
	static void start()
	{
		// Only this class passes true; the purchase and back-test class starts the server with
		// plain publications.
		startServerAndInit(true);
	}

	@Test
	@Order(1)
	void badParametersCallsBeforeLoginAndAWrongPasswordAreRefused()
	{
		// The messages show that the third FastAPIParam argument is checked as reqThreadCount and
		// the fifth as subThreadCount, each bounded to 1..10; 11 and 0 sit one step outside. Later
		// tests keep working through the init made in start, so these refused inits leave it
		// usable.
		JStrategyRuntimeException e = assertThrows(JStrategyRuntimeException.class,
				() -> api.init(new FastAPIParam("127.0.0.1", 1, 11, 2, 1, 10)));
		assertEquals("reqThreadCount:11 is greater than 10", e.getMessage());
		e = assertThrows(JStrategyRuntimeException.class, () -> api.init(new FastAPIParam("127.0.0.1", 1, 1, 2, 0, 10)));
		assertEquals("subThreadCount:0 is less than 1", e.getMessage());

		// Before any catsAccountLogin the account is unknown for AlgoOrderServer, so startAlgo
		// fails with "does not exist". A trade login fails with "has not logined yet", so the two
		// messages tell a missing account apart from one never logged in.
		assertFalse(api.isCatsAccountLogined("u1", ServerType.AlgoOrderServer));
		e = assertThrows(JStrategyRuntimeException.class,
				() -> api.startAlgo("u1", "S0", "10001", params("AlgoType", "TWAP"), (r, c) -> replies.add(r), null));
		assertEquals("catsAccount:u1 does not exist for AlgoOrderServer", e.getMessage());
		e = assertThrows(JStrategyRuntimeException.class, () -> api.catsTradeAccountLogin("u1", "S0", "10001", "k", "tpw", LOC, 5));
		assertEquals("CATS account u1 has not logined yet for AlgoOrderServer", e.getMessage());

		// A wrong password raises an exception and leaves the login flag false, so the login in
		// the next test starts from a logged-out state.
		e = assertThrows(JStrategyRuntimeException.class, () -> api.catsAccountLogin("u1", "bad", LOC, ServerType.AlgoOrderServer));
		assertTrue(e.getMessage().contains("wrong account or password"), e.getMessage());
		assertFalse(api.isCatsAccountLogined("u1", ServerType.AlgoOrderServer));
	}

	@Test
	@Order(2)
	void catsAccountLogsInOnEachServer()
	{
		// Login is tracked per server type, so each of the three types needs its own call. Later
		// calls such as querySimpleConditionAlgosSummary and the remind calls depend on these
		// logins.
		for (ServerType type : new ServerType[] {ServerType.AlgoOrderServer, ServerType.ConditionOrderServer, ServerType.RemindOrderServer})
		{
			api.catsAccountLogin("u1", "pw", LOC, type);
			assertTrue(api.isCatsAccountLogined("u1", type));
		}
		// services records every service name the server received, so contains shows only that a
		// call happened, not its order or count.
		assertTrue(services.contains("JStrategy_ZMQAdapterAPIVersionRegister"));
		assertTrue(services.contains("CatEyeRemind_CatsAccountLogin"));
	}

	@Test
	@Order(3)
	void tradeAccountsLogInInAllForms()
	{
		// A bad trade password is refused with the server's reason appended after "reason:", and
		// the account stays logged out.
		JStrategyRuntimeException e = assertThrows(JStrategyRuntimeException.class,
				() -> api.catsTradeAccountLogin("u1", "S0", "10001", "k", "bad", LOC, 5));
		assertTrue(e.getMessage().endsWith("reason: wrong trade account or password"), e.getMessage());
		assertFalse(api.isTradeAccountLogined("u1", "S0", "10001"));

		// This calls the three overloads: plain, with an extra pipe-separated key=value string,
		// and with an empty string plus a further "7" argument. C0|20001 is logged in twice
		// without an exception.
		api.catsTradeAccountLogin("u1", "S0", "10001", "k", "tpw", LOC, 5);
		api.catsTradeAccountLogin("u1", "C0", "20001", "k", "tpw", "entrustWay=7|branch=1", LOC, 5);
		api.catsTradeAccountLogin("u1", "C0", "20001", "k", "tpw", "", "7", LOC, 5);
		assertTrue(api.isTradeAccountLogined("u1", "S0", "10001"));
		assertTrue(api.isTradeAccountLogined("u1", "C0", "20001"));

		// Every ClientAccountInfo field is set, each to an empty string, before the delay login.
		// The delay login is checked only through the service name the server saw.
		ClientAccountInfo info = new ClientAccountInfo();
		info.clientId = info.sysNodeId = info.branchNo = info.assetProp = info.name = info.moneyType = info.bankNo = "";
		api.catsTradeAccountDelayLogin("u1", "S0", "10001", "k", "tpw", info, LOC, 5);
		assertTrue(services.contains("CatEye_CatsHsAccountInformWithEncryptedPassword"));
	}

	@Test
	@Order(4)
	void algoStartsPublishesItsOrdersAndStatsAndIsUpdatedAndStopped() throws Exception
	{
		// All three callbacks feed the shared published list and are registered before any
		// subscribe or start, so nothing published right after those calls is missed.
		api.registerAlgoInstanceUpdateCB((u, c) -> published.add(u), null);
		api.registerAlgoInstanceExecStatCB((s, c) -> published.add(s), null);
		api.registerOrderUpdateCB((o, c) -> published.add(o), null);
		// Each subscribe answers through its handler, so every call is paired with one reply
		// before the next call. Otherwise a reply would be read as the wrong type.
		api.subAlgoInstanceUpdate("u1", "TWAP", (r, c) -> replies.add(r), null);
		assertEquals(0, reply(SubAlgoInstanceResp.class).retCode);
		api.subAlgoOrderUpdate("u1", "S0", "10001", true, (r, c) -> replies.add(r), null);
		assertEquals(0, reply(SubOrderUpdateResp.class).retCode);

		// The AlgoType entry of the params map selects the algo; the remaining entries reach the
		// algo as its parameters.
		api.startAlgo("u1", "S0", "10001", params("AlgoType", "TWAP", "symbol", "600000.SH", "qty", "1000", "price", "6.6"),
				(r, c) -> replies.add(r), null);
		StartAlgoResp start = reply(StartAlgoResp.class);
		assertEquals(0, start.retCode, start.errMsg);
		// The server assigns the instance id. Every later publication check filters on it, because
		// published still holds items from earlier calls and is not cleared between tests.
		String id = start.algoInstanceId;
		AlgoInstanceUpdate started = publication(AlgoInstanceUpdate.class, u -> id.equals(u.algoInstanceId));
		assertFalse(started.stopped);
		assertEquals("1000", started.params.get("qty"));
		// The predicate waits for a fill of the whole 1000 and skips any other order update; its
		// symbol and average price match the params sent.
		OrderUpdateData filled = publication(OrderUpdateData.class, o -> o.filledQty == 1000);
		assertEquals("600000.SH", filled.symbol);
		assertEquals(6.6, filled.avgPrice, 1e-9);

		// Exec stats are subscribed per instance id after the start, and the stat found already
		// reports the 1000 filled.
		api.subAlgoInstanceExecStat("u1", "S0", "TWAP", id, (r, c) -> replies.add(r), null);
		assertEquals(0, reply(SubAlgoInstanceExecStatResp.class).retCode);
		assertEquals(1000, publication(AlgoInstanceExecStat.class, s -> s.algoInstanceId.equals(id)).filledQty);

		// Raising qty to 1500 lets the algo fill 500 more, so a stat above 1000 must appear, and
		// it reports 1500.
		api.updateAlgo("u1", "S0", "10001", "TWAP", id, params("qty", "1500"), (r, c) -> replies.add(r), null);
		assertEquals(0, reply(UpdateAlgoResp.class).retCode);
		assertEquals(1500, publication(AlgoInstanceExecStat.class, s -> s.filledQty > 1000).filledQty);

		// A stop succeeds with retCode 0 and is followed by an AlgoInstanceUpdate with stopped set
		// for the same id.
		api.stopAlgo("u1", "S0", "10001", "TWAP", id, (r, c) -> replies.add(r), null);
		assertEquals(0, reply(StopAlgoResp.class).retCode);
		assertTrue(publication(AlgoInstanceUpdate.class, u -> u.stopped).algoInstanceId.equals(id));

		api.unsubAlgoInstanceExecStat("u1", "S0", "TWAP", id, (r, c) -> replies.add(r), null);
		assertEquals(0, reply(UnsubAlgoInstanceExecStatResp.class).retCode);

		// subscribing again replays each held instance and order once, then an end marker of each
		List<String> orderNos = published.stream().filter(p -> p instanceof OrderUpdateData && !((OrderUpdateData)p).isHistPubFinished)
				.map(p -> ((OrderUpdateData)p).orderNo).distinct().toList();
		// orderNos holds the distinct order numbers of every live order publication, without end
		// markers. It is gathered before the clear, so after the clear only the replay is counted.
		published.clear();
		api.subAlgoInstanceUpdate("u1", "TWAP", (r, c) -> replies.add(r), null);
		assertEquals(0, reply(SubAlgoInstanceResp.class).retCode);
		api.subAlgoOrderUpdate("u1", "S0", "10001", true, (r, c) -> replies.add(r), null);
		assertEquals(0, reply(SubOrderUpdateResp.class).retCode);
		assertEquals("TWAP", publication(AlgoInstanceUpdate.class, u -> u.isHistPubFinished).algoId);
		assertEquals("10001", publication(OrderUpdateData.class, o -> o.isHistPubFinished).acct);
		publication(AlgoInstanceUpdate.class, u -> id.equals(u.algoInstanceId));
		for (String no : orderNos)
		{
			publication(OrderUpdateData.class, o -> no.equals(o.orderNo));
		}
		// The expected count is one entry per order number, plus one instance replay, plus the two
		// end markers, which makes +3. For example, 2 order numbers must give exactly 5
		// publications, so nothing is replayed twice and no extra item arrives.
		assertEquals(orderNos.size() + 3, published.size(), published.toString());
		// The instance and exec-stat callbacks are dropped here while the order callback stays
		// registered, so later tests still add order updates to published.
		api.unsubAlgoInstanceUpdate("u1", "TWAP", (r, c) -> replies.add(r), null);
		assertEquals(0, reply(UnsubAlgoInstanceResp.class).retCode);
		api.unregisterAlgoInstanceUpdateCB();
		api.unregisterAlgoInstanceExecStatCB();
	}

	@Test
	@Order(5)
	void serverRefusalsReachTheCallerWithTheirReason() throws Exception
	{
		// A non-numeric qty is refused by the server with retCode 1 and its reason in errMsg,
		// delivered through the handler instead of thrown.
		api.startAlgo("u1", "S0", "10001", params("AlgoType", "TWAP", "symbol", "600000.SH", "qty", "many"), (r, c) -> replies.add(r), null);
		StartAlgoResp start = reply(StartAlgoResp.class);
		assertEquals(1, start.retCode);
		assertTrue(start.errMsg.contains("not a number"), start.errMsg);

		// Unknown instance ids give retCode 1 with the id named in errMsg. The instance feed was
		// already unsubscribed at the end of order 4, so unsubAlgoInstanceUpdate also returns 1
		// here.
		api.stopAlgo("u1", "S0", "10001", "TWAP", "no-such-id", (r, c) -> replies.add(r), null);
		StopAlgoResp stop = reply(StopAlgoResp.class);
		assertEquals(1, stop.retCode);
		assertEquals("no running algo instance no-such-id", stop.errMsg);
		api.updateAlgo("u1", "S0", "10001", "TWAP", "no-such-id", params("qty", "1"), (r, c) -> replies.add(r), null);
		assertEquals(1, reply(UpdateAlgoResp.class).retCode);
		api.unsubAlgoInstanceUpdate("u1", "TWAP", (r, c) -> replies.add(r), null);
		assertEquals(1, reply(UnsubAlgoInstanceResp.class).retCode);
		api.unsubAlgoInstanceExecStat("u1", "S0", "TWAP", "no-such-id", (r, c) -> replies.add(r), null);
		assertEquals(1, reply(UnsubAlgoInstanceExecStatResp.class).retCode);
		// S9|99999 never logged in, so the subscription goes out on the without-login service and
		// the server refuses it, naming the pair in errMsg.
		api.subAlgoOrderUpdate("u1", "S9", "99999", false, (r, c) -> replies.add(r), null);
		SubOrderUpdateResp sub = reply(SubOrderUpdateResp.class);
		assertEquals(1, sub.retCode);
		assertEquals("no trade account S9|99999", sub.errMsg);
		assertTrue(services.contains("JStrategy_CatsSubscriberOrderUpdateWithoutLogin"));
	}

	@Test
	@Order(6)
	void remindAlgoStartsAndStopsOnTheRemindServer() throws Exception
	{
		// The callback is registered again because order 4 unregistered it. The remind calls need
		// the RemindOrderServer login made in order 2.
		api.registerAlgoInstanceUpdateCB((u, c) -> published.add(u), null);
		api.subRemindAlgoInstanceUpdate("u1", "PriceRemind", (r, c) -> replies.add(r), null);
		assertEquals(0, reply(SubAlgoInstanceResp.class).retCode);
		api.startRemindAlgo("u1", "S0", "10001", params("AlgoType", "PriceRemind", "price", "7.0"), (r, c) -> replies.add(r), null);
		StartAlgoResp start = reply(StartAlgoResp.class);
		assertEquals(0, start.retCode, start.errMsg);
		// The price param comes back unchanged as the string "7.0" in the params of the published
		// instance.
		assertEquals("7.0", publication(AlgoInstanceUpdate.class, u -> start.algoInstanceId.equals(u.algoInstanceId)).params.get("price"));
		api.stopRemindAlgo("u1", "S0", "10001", "PriceRemind", start.algoInstanceId, (r, c) -> replies.add(r), null);
		assertEquals(0, reply(StopAlgoResp.class).retCode);
		assertTrue(services.contains("CatEyeRemind_CatsStopAlgoInstance"));
		api.unregisterAlgoInstanceUpdateCB();
	}

	@Test
	@Order(7)
	void conditionAlgosAreCountedInTheSummaryAndCepAlgosGoToTheCepServices() throws Exception
	{
		// A SimpleConditionStrategy instance is started and then stopped by command, so the
		// ConditionOrderServer summary counts it once in total and once in
		// stoppedByExternalCommand.
		api.startAlgo("u1", "S0", "10001", params("AlgoType", "SimpleConditionStrategy", "symbol", "600000.SH", "qty", "100",
				"triggerPrice", "1.0"), (r, c) -> replies.add(r), null);
		StartAlgoResp start = reply(StartAlgoResp.class);
		assertEquals(0, start.retCode, start.errMsg);
		api.stopAlgo("u1", "S0", "10001", "SimpleConditionStrategy", start.algoInstanceId, (r, c) -> replies.add(r), null);
		assertEquals(0, reply(StopAlgoResp.class).retCode);
		SimpleCondAlgoSummary summary = api.querySimpleConditionAlgosSummary(ServerType.ConditionOrderServer, 5);
		assertEquals(1, summary.total);
		assertEquals(1, summary.stoppedByExternalCommand);
		// Only that a non-negative runtime comes back within the 5 s timeout is checked; its value
		// is not fixed.
		assertTrue(api.getServerRuntime(5) >= 0);

		// Adding CepTWAP as a CEP engine algo id makes startAlgo for that AlgoType use the CEP
		// start service, which services then shows.
		api.addCEPEngineAlgoId("CepTWAP");
		api.startAlgo("u1", "S0", "10001", params("AlgoType", "CepTWAP", "symbol", "600000.SH", "qty", "100"), (r, c) -> replies.add(r), null);
		assertEquals(0, reply(StartAlgoResp.class).retCode);
		assertTrue(services.contains("JStrategy_CatsStartAlgoInstanceCEP"));
	}
}
