/*
 * Covers FastAPI calls beyond algo trading against a StubAlgoServer with plain publications:
 * new-stock purchase and its update feed, saving a common portfolio, algo back tests with progress
 * and results, and DLP back tests. Login happens once for the class in startAndLogIn, on the algo
 * and condition servers and by delay login for S0|10001. The test methods carry no order, so each
 * reads only the replies of its own calls and filters published by the ids it received.
 */
package com.veltetra.cats.jsf.impl.fastapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.ClientAccountInfo;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.CommonComponent;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.DLPResp;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.PortfolioRemark;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.PortfolioType;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.PurchaseNewStockItemReq;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.StartPurchaseNewStockResponse;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.StopPurchasedNewStockResponse;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.SubNewStockUpdateResp;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.BackTestProgressUpdate;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.QueryAlgoBackTestResultResp;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.StartAlgoBackTestReq;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.StartAlgoBackTestResp;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.StopAlgoBackTestResp;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.SubscribeAlgoBackTestProgressResp;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.NewStockUpdateData;
import com.veltetra.cats.jsf.api.fastapi.ServerType;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * FastAPI's new-stock purchase, portfolio, back-test and DLP calls against the stand-in
 * algo-trading servers.
 */
class FastAPIPurchaseBackTestTest extends FastAPIStandIn
{
	@BeforeAll
	static void startAndLogIn()
	{
		// false keeps publications unencrypted. The delay login is the only trade login here, so
		// S0|10001 is the account every test uses.
		startServerAndInit(false);
		api.catsAccountLogin("u1", "pw", LOC, ServerType.AlgoOrderServer);
		api.catsAccountLogin("u1", "pw", LOC, ServerType.ConditionOrderServer);
		ClientAccountInfo info = new ClientAccountInfo();
		info.clientId = info.sysNodeId = info.branchNo = info.assetProp = info.name = info.moneyType = info.bankNo = "";
		api.catsTradeAccountDelayLogin("u1", "S0", "10001", "k", "tpw", info, LOC, 5);
	}

	/**
	 * Builds one purchase line whose trading window is given as two six-digit time strings.
	 */
	static PurchaseNewStockItemReq item(String symbol, int qty)
	{
		PurchaseNewStockItemReq item = new PurchaseNewStockItemReq();
		item.symbol = symbol;
		item.qty = qty;
		item.startTime = "093000";
		item.endTime = "150000";
		return item;
	}

	/**
	 * Only the account and the two dates vary; every other constructor argument is fixed.
	 * clAlgoInstanceId is set so the start reply can be checked to echo it back.
	 */
	static StartAlgoBackTestReq backTest(String catsAcct, int beginDate, int endDate)
	{
		StartAlgoBackTestReq req = new StartAlgoBackTestReq(catsAcct, "bt", beginDate, endDate, "1d", "000300.SH", 0.0003, 0.0003, 5, 0, 0.001, 100000, 0);
		req.params.put("symbol", "600000.SH");
		req.params.put("qty", "1000");
		req.clAlgoInstanceId = "cl-1";
		return req;
	}

	@Test
	void newStocksArePurchasedPublishedAndStopped() throws Exception
	{
		// The callback is registered before subscribing, so the Running update of the new purchase
		// instance is caught.
		api.registerNewStockUpdateCB((u, c) -> published.add(u), null);
		api.subNewStockUpdate("u1", "S0", "10001", (r, c) -> replies.add(r), null);
		assertEquals(0, reply(SubNewStockUpdateResp.class).retCode);

		// Two items in one request get one result each, in request order. The first is accepted
		// with its qty of 1000; the second is refused with a reason while the overall retCode
		// stays 0.
		api.startPurchaseNewStock("u1", "S0", "10001", "tpw", "k", new ArrayList<>(Arrays.asList(item("732088.SH", 1000), item("600000.SH", 500))),
				(r, c) -> replies.add(r), null);
		StartPurchaseNewStockResponse start = reply(StartPurchaseNewStockResponse.class);
		assertEquals(0, start.retCode);
		assertEquals(0, start.purchaseNewStockRespList.get(0).retCode);
		assertEquals(1000, start.purchaseNewStockRespList.get(0).qty);
		assertEquals("no new stock 600000.SH on sale", start.purchaseNewStockRespList.get(1).errMsg);
		// The instance is matched through instancdId, the field name used by both the reply and
		// NewStockUpdateData.
		String id = start.purchaseNewStockRespList.get(0).instancdId;
		assertEquals("Running", publication(NewStockUpdateData.class, u -> u.instancdId.equals(id)).status);

		// Stopping a list gives one result per entry in order: the real id gives 0 and the unknown
		// "nope" gives 1. A Stopped update follows for the real one.
		api.stopPurchasedNewStock("u1", "S0", "10001", new ArrayList<>(Arrays.asList(id, "nope")), (r, c) -> replies.add(r), null);
		StopPurchasedNewStockResponse stop = reply(StopPurchasedNewStockResponse.class);
		assertEquals(0, stop.stoppedNewStockList.get(0).retCode);
		assertEquals(1, stop.stoppedNewStockList.get(1).retCode);
		publication(NewStockUpdateData.class, u -> u.instancdId.equals(id) && u.status.equals("Stopped"));
	}

	@Test
	void portfolioIsSavedOrRefusedWithTheServersReason()
	{
		// One component list is reused for all three saves, and the first save under the name
		// "core" succeeds.
		CommonComponent comp = new CommonComponent();
		comp.symbol = "600000.SH";
		comp.qtyPerShare = 100;
		comp.buyPrice = 6.5f;
		comp.sellPrice = 7.0f;
		comp.remark = "core holding";
		ArrayList<CommonComponent> comps = new ArrayList<>(Arrays.asList(comp));
		api.saveCommonPortfolio("u1", "P1", PortfolioType.HY_PORTFOLIO, PortfolioRemark.IMPORT_BY_QTY, "core", comps, 5);
		// saveCommonPortfolio waits up to 5 s and reports a refusal as an exception instead of a
		// reply. A new portfolio id under a name already taken is refused.
		JStrategyRuntimeException e = assertThrows(JStrategyRuntimeException.class,
				() -> api.saveCommonPortfolio("u1", "P2", PortfolioType.HY_PORTFOLIO, PortfolioRemark.IMPORT_BY_QTY, "core", comps, 5));
		assertEquals("failed to save common portfolio, reason: portfolio name core is used by P1", e.getMessage());
		// u2 never logged in, so the save fails on the unknown account.
		e = assertThrows(JStrategyRuntimeException.class,
				() -> api.saveCommonPortfolio("u2", "P3", PortfolioType.HY_PORTFOLIO, PortfolioRemark.IMPORT_BY_QTY, "core", comps, 5));
		assertEquals("catsAccount:u2 does not exist for AlgoOrderServer", e.getMessage());
	}

	@Test
	void backTestRunsPublishesItsProgressAndIsQueriedAndStopped() throws Exception
	{
		// Progress updates reach published through this callback. The subscription is made after
		// the start, using the id that came back.
		api.registerBackTestProcessCB((u, c) -> published.add(u), null);
		api.startAlgoBackTest(backTest("u1", 20240102, 20240108), (r, c) -> replies.add(r), null);
		StartAlgoBackTestResp start = reply(StartAlgoBackTestResp.class);
		assertEquals(0, start.retCode, start.errMsg);
		assertEquals("cl-1", start.clAlgoInstanceId);
		String id = start.algoInstanceId;
		api.subBackTestProgress("u1", id, (r, c) -> replies.add(r), null);
		assertEquals(0, reply(SubscribeAlgoBackTestProgressResp.class).retCode);
		// The run counts as finished only when an update has isDone set, and that update's
		// currentPlayingDay equals the requested end date.
		BackTestProgressUpdate done = publication(BackTestProgressUpdate.class, p -> p.algoInstanceId.equals(id) && p.isDone);
		assertEquals(20240108, done.currentPlayingDay);

		api.queryAlgoBackTestResult("u1", id, (r, c) -> replies.add(r), null);
		QueryAlgoBackTestResultResp result = reply(QueryAlgoBackTestResultResp.class);
		assertEquals(0, result.retCode);
		// the rows of each kind are decoded by the parser that CatseaBTApiImplTest checks
		assertEquals(5, result.results.size());

		// A finished back test no longer counts as running, so stopping it returns retCode 1 with
		// its id in the reason.
		api.stopAlgoBackTest("u1", id, (r, c) -> replies.add(r), null);
		StopAlgoBackTestResp stopped = reply(StopAlgoBackTestResp.class);
		assertEquals(1, stopped.retCode);
		assertEquals("no running back test " + id, stopped.errMsg);

		// With dayMillis set to 2000 on the server's back-test model, the second run is still
		// running when the stop right after it arrives, so this stop returns 0. Each start gets a
		// fresh id.
		server.backTests().dayMillis = 2000;
		api.startAlgoBackTest(backTest("u1", 20240102, 20240108), (r, c) -> replies.add(r), null);
		String second = reply(StartAlgoBackTestResp.class).algoInstanceId;
		assertNotEquals(id, second);
		api.stopAlgoBackTest("u1", second, (r, c) -> replies.add(r), null);
		assertEquals(0, reply(StopAlgoBackTestResp.class).retCode);
	}

	@Test
	void backTestCallsCheckDatesAndSessionAndPassOnTheServersRefusal() throws Exception
	{
		// These three calls fail with exceptions before any reply, so null handler and context are
		// passed. The checks are the begin date's range, begin after end, and the unknown account.
		JStrategyRuntimeException e = assertThrows(JStrategyRuntimeException.class,
				() -> api.startAlgoBackTest(backTest("u1", 20000101, 20240108), null, null));
		assertEquals("beginDate shoule between [20100101, 20500101]", e.getMessage());
		e = assertThrows(JStrategyRuntimeException.class, () -> api.startAlgoBackTest(backTest("u1", 20240108, 20240102), null, null));
		assertEquals("param.beginDate:20240108 is greater than endDate:20240102", e.getMessage());
		e = assertThrows(JStrategyRuntimeException.class, () -> api.startAlgoBackTest(backTest("u2", 20240102, 20240108), null, null));
		assertEquals("catsAccount:u2 does not exist for AlgoOrderServer", e.getMessage());
		StartAlgoBackTestReq noClientId = backTest("u1", 20240102, 20240108);
		noClientId.clAlgoInstanceId = null;
		assertThrows(NullPointerException.class, () -> api.startAlgoBackTest(noClientId, (r, c) -> replies.add(r), null));

		// An unknown id is answered through the handler with retCode 1 and a reason naming the id.
		api.queryAlgoBackTestResult("u1", "no-such-id", (r, c) -> replies.add(r), null);
		QueryAlgoBackTestResultResp result = reply(QueryAlgoBackTestResultResp.class);
		assertEquals(1, result.retCode);
		assertEquals("no back test no-such-id", result.errMsg);
	}

	@Test
	void dlpBackTestAnswersTheServicesTheServerKnows() throws Exception
	{
		// no orders: the balance given comes back as it was sent
		api.dlpBackTest("DLP_BackTest", params("initBalance", "100000"), (r, c) -> replies.add(r), null);
		// ret_code and err_info are this reply's own field names; output is text that carries
		// ",balance=" followed by the balance.
		DLPResp dlp = reply(DLPResp.class);
		assertEquals(0, dlp.ret_code, dlp.err_info);
		assertTrue(dlp.output.contains(",balance=100000"), dlp.output);
		// An unknown service name is answered with ret_code 1 through the handler, not thrown.
		api.dlpBackTest("DLP_Nope", params(), (r, c) -> replies.add(r), null);
		dlp = reply(DLPResp.class);
		assertEquals(1, dlp.ret_code);
		assertEquals("unknown service DLP_Nope", dlp.err_info);
	}
}
