/*
 * Places orders, runs queries and starts strategy trades through one shared Idle strategy that is
 * started once with a StubAgent. Order and cancel calls answer asynchronously through Reply
 * handlers that keep only the context "ctx", while queries return their rows directly. The
 * expected values come from the agent's data and from the quote of 19 set at start, so a buy below
 * 19 stays open and can be queried and cancelled. The tests share the agent's state, so an order
 * one test leaves open is still there for the others.
 */
package com.veltetra.cats.jsf.impl.clientmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.Response;
import com.veltetra.cats.jsf.api.common.objectdefine.orderresponse.BatchCancelOrderResponse;
import com.veltetra.cats.jsf.api.common.objectdefine.orderresponse.BatchOrderResponse;
import com.veltetra.cats.jsf.api.common.objectdefine.orderresponse.CancelSingleOrderResponse;
import com.veltetra.cats.jsf.api.common.objectdefine.orderresponse.SingleOrderResponse;
import com.veltetra.cats.jsf.api.common.objectdefine.query.AccountData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CommodityType;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CommonData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CreditCompactData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CreditEnableSloSecurityQtyData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CreditFundData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.PositionData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.PositionDetailData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.TradeData;
import com.veltetra.cats.jsf.api.common.orderrequest.OrderRequest;
import com.veltetra.cats.jsf.api.common.orderrequest.PriceType;
import com.veltetra.cats.jsf.api.common.orderrequest.StratetyTradeType;
import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;
import com.veltetra.cats.jsf.impl.util.RunMode;
import com.veltetra.stubs.StubAgent;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Issue 6: orders, queries and strategy trades of a client-mode strategy against the stand-in agent. */
class OrdersAndQueriesTest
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
		run = AgentRun.start(s);
		// the market is at 19: a buy below it stays open
		run.agent.command("quote 600030.SH 19");
	}

	@AfterAll
	static void stop() throws Exception
	{
		run.close();
	}

	/** The response delivered with the context "ctx". */
	static final class Reply<T extends Response> implements ResponseHandler<T>
	{
		/**
		 * Holds the responses that arrived with the context "ctx", in arrival order.
		 */
		final BlockingQueue<T> queue = new LinkedBlockingQueue<T>();

		@Override
		public void work(T result, Object context)
		{
			// Responses with any other context, such as null, are ignored, so only this test's
			// replies are queued.
			if ("ctx".equals(context))
			{
				queue.add(result);
			}
		}

		T get() throws InterruptedException
		{
			// Fails with "no response" after 10 s instead of returning null.
			T result = queue.poll(10, TimeUnit.SECONDS);
			assertNotNull(result, "no response");
			return result;
		}
	}

	/**
	 * A limit buy of 100 shares of 600030.SH on account type S0; tests change the account, the
	 * price or single fields.
	 */
	static OrderRequest buy(String acct, double price)
	{
		OrderRequest o = new OrderRequest();
		o.acctType = "S0";
		o.acct = acct;
		o.symbol = "600030.SH";
		o.tradeSide = TradeSide.BUY;
		o.priceType = PriceType.STOCK_LIMIT;
		o.priceValue = price;
		o.qty = 100;
		return o;
	}

	@Test
	void orderIsPlacedQueriedAndCancelled() throws Exception
	{
		Reply<SingleOrderResponse> placed = new Reply<SingleOrderResponse>();
		// 18.5 is below the market of 19, so the order stays open and can still be cancelled.
		s.submitOrder(buy("plf00000", 18.5), placed, "ctx");
		SingleOrderResponse r = placed.get();
		assertEquals(0, r.retCode, r.errMsg);
		ArrayList<OrderUpdateData> found = s.queryOrder("S0", "plf00000", r.orderNo);
		assertEquals(1, found.size());
		assertEquals(100, found.get(0).qty);
		assertEquals(18.5, found.get(0).price);
		assertEquals(TradeSide.BUY, found.get(0).side);

		Reply<CancelSingleOrderResponse> cancelled = new Reply<CancelSingleOrderResponse>();
		s.cancelOrder("S0", "plf00000", r.orderNo, cancelled, "ctx");
		CancelSingleOrderResponse c = cancelled.get();
		assertEquals(0, c.retCode, c.errMsg);
		assertEquals(r.orderNo, c.orgOrderNo);
		// Once cancelled, the order reports status 4.
		assertEquals(4, s.queryOrder("S0", "plf00000", r.orderNo).get(0).status);
	}

	@Test
	void batchOrdersAndBatchCancelAnswerEachOrder() throws Exception
	{
		Reply<BatchOrderResponse> placed = new Reply<BatchOrderResponse>();
		// One known and one unknown account: the batch as a whole succeeds (retCode 0), and each
		// order carries its own result.
		s.submitBatchOrder(new OrderRequest[] {buy("plf00000", 18.1), buy("nobody", 18.1)}, placed, "ctx");
		BatchOrderResponse r = placed.get();
		assertEquals(0, r.retCode, r.errMsg);
		assertEquals(2, r.responses.length);
		assertEquals(0, r.responses[0].retCode);
		assertEquals(1, r.responses[1].retCode);
		assertTrue(r.responses[1].errMsg.contains("unknown account"), r.responses[1].errMsg);

		Reply<BatchCancelOrderResponse> cancelled = new Reply<BatchCancelOrderResponse>();
		// The three arrays are parallel, one entry per order; the made-up order number 424242 gets
		// retCode 1 while the real one is cancelled.
		s.cancelBatchOrder(new String[] {"S0", "S0"}, new String[] {"plf00000", "plf00000"},
			new String[] {r.responses[0].orderNo, "424242"}, cancelled, "ctx");
		BatchCancelOrderResponse c = cancelled.get();
		assertEquals(2, c.responses.length);
		assertEquals(0, c.responses[0].retCode, c.responses[0].errMsg);
		assertEquals(r.responses[0].orderNo, c.responses[0].orgOrderNo);
		assertEquals(1, c.responses[1].retCode);
	}

	@Test
	void positionsBySymbolAndBySymbols()
	{
		ArrayList<PositionData> one = s.queryPosition("S0", "plf00000", "000001.SZ", null, null);
		assertEquals(1, one.size());
		assertEquals(5000, one.get(0).currentQty);
		assertEquals(11.2, one.get(0).costPrice);
		// Two symbols in one query give two rows.
		assertEquals(2, s.queryPosition("G90", "G90P001", new String[] {"600030.SH", "000001.SZ"}, null, null).size());
	}

	@Test
	void commodityInfo()
	{
		ArrayList<CommonData> rows = s.queryCommodityInfo("IC2204.CFFEX", CommodityType.SHARE_PRICE_INDEX_FUTURES,
			new String[] {"Multiplier", "PriceTick"});
		assertEquals(1, rows.size());
		assertEquals("200", rows.get(0).getData().get("Multiplier"));
	}

	@Test
	void futuresPositionDetails()
	{
		ArrayList<PositionDetailData> rows = s.queryFuturesPositionDetails("A", "8880648");
		assertEquals(1, rows.size());
		assertEquals("IC2204.CFFEX", rows.get(0).symbol);
		assertEquals(2, rows.get(0).volume);
	}

	@Test
	void account()
	{
		ArrayList<AccountData> rows = s.queryAccount("G90", "G90P001");
		assertEquals(1, rows.size());
		assertEquals("CNY", rows.get(0).moneyType);
		assertEquals(3000000, rows.get(0).enableBailBalance);
	}

	@Test
	void creditFundCompactsAndLendableQuantities()
	{
		CreditFundData fund = s.queryCreditFundInfo("G90", "G90P001");
		assertEquals(1500000, fund.totalDebit);
		ArrayList<CreditCompactData> compacts = s.queryCreditCompactInfo("G90", "G90P001");
		assertEquals("C20220301001", compacts.get(0).compactId);
		assertEquals(20220301, compacts.get(0).openDate);
		ArrayList<CreditEnableSloSecurityQtyData> qty = s.queryCreditEnableSloSecurityQty("G90", "G90P001");
		assertEquals(2, qty.size());
		assertEquals(50000, qty.get(0).qty);
		assertEquals("600030.SH", qty.get(0).symbolFull);
	}

	@Test
	void tradesFromStartForCount()
	{
		// With start 1 and count 2, two rows come back and the first is T9002.
		ArrayList<TradeData> rows = s.queryTrade("G90", "G90P001", 1, 2);
		assertEquals(2, rows.size());
		assertEquals("T9002", rows.get(0).tradeNo);
		assertEquals(400, rows.get(0).qty);
	}

	@Test
	void strategyTradesStartAndStop() throws Exception
	{
		s.startAlgoStrategyTrade("S0", "s000001", "600030.SH", 100, TradeSide.SELL, "{}", "st_algo");
		// The SELL side is sent as tradeside=2, and the param is carried encoded rather than as
		// the text given.
		assertNotNull(run.agent.await("30002 instid=Idle@test;sourceid=st_algo;accttype=S0;acct=s000001;symbol=600030.SH;tradeside=2;"
			+ "targetqty=100;param=7b7d", 5000));
		s.startSpStrategyTrade("S0", "s000001", "600030.SH", 100, TradeSide.SELL, "", "st_sp");
		assertNotNull(run.agent.await("30004 ", 5000));
		s.startSingleorderStrategyTrade("S0", "s000001", "600030.SH", 100, TradeSide.SELL, "", "st_single");
		assertNotNull(run.agent.await("30003 ", 5000));
		// The typed call with STRATETY_TRADE_ALGO sends the same 30002 message as
		// startAlgoStrategyTrade.
		s.startStrategyTrade(StratetyTradeType.STRATETY_TRADE_ALGO, "S0", "s000001", "600030.SH", 100, TradeSide.SELL, "", "st_typed");
		assertNotNull(run.agent.await("30002 ", 5000));
		s.stopStrategyTrade("st_algo");
		// Stopping by source id sends 30005 for that trade only.
		assertNotNull(run.agent.await("30005 instid=Idle@test;sourceid=st_algo", 5000));
	}

	@Test
	void checksAndRefusals() throws Exception
	{
		// Each request lacks one required field: account, symbol, trade side or price type.
		OrderRequest[] bad = {buy(null, 18), buy("plf00000", 18), buy("plf00000", 18), buy("plf00000", 18)};
		bad[1].symbol = null;
		bad[2].tradeSide = null;
		bad[3].priceType = null;
		for (OrderRequest o : bad)
		{
			assertThrows(JStrategyRuntimeException.class, () -> s.submitOrder(o, null, null));
		}
		// Arrays of unequal length are refused.
		assertThrows(JStrategyRuntimeException.class, () -> s.cancelBatchOrder(new String[] {"S0", "S0"},
			new String[] {"plf00000"}, new String[] {"1", "2"}, null, null));
		// A negative start and a zero count are both refused.
		assertThrows(JStrategyRuntimeException.class, () -> s.queryTrade("G90", "G90P001", -1, 2));
		assertThrows(JStrategyRuntimeException.class, () -> s.queryTrade("G90", "G90P001", 0, 0));

		JStrategyRuntimeException e = assertThrows(JStrategyRuntimeException.class, () -> s.queryAccount("S0", "nobody"));
		assertTrue(e.getMessage().contains("unknown account S0/nobody"), e.getMessage());
		e = assertThrows(JStrategyRuntimeException.class, () -> s.stopStrategyTrade("never_started"));
		assertTrue(e.getMessage().contains("unknown sourceid"), e.getMessage());

		// a strategy that is not started may not order
		JStrategy idle = new AgentRun.Idle();
		new ClientModeStrategy(idle, AgentRun.holder(idle, 1, 1, false), RunMode.CLIENT);
		assertThrows(JStrategyRuntimeException.class, () -> idle.submitOrder(buy("plf00000", 18), null, null));
	}

	@Test
	void noAnswerInTime() throws Exception
	{
		JStrategy alone = new AgentRun.Idle();
		// Uses its own run, so closing its agent leaves the shared run untouched.
		try (AgentRun lost = AgentRun.start(alone))
		{
			int port = lost.agent.reqPort();
			lost.agent.close();
			// With the agent closed, the query fails with "can not get response".
			JStrategyRuntimeException e = assertThrows(JStrategyRuntimeException.class, () -> alone.queryAccount("S0", "plf00000"));
			assertTrue(e.getMessage().contains("can not get response"), e.getMessage());
			// an agent on the same port takes the strategy's last messages, so that it can stop
			try (StubAgent again = new StubAgent("--reqport", "" + port, "--subport", "0").start())
			{
				// The stop is answered by the new agent on the old port, so the framework can
				// finish and report stopped.
				alone.stopStrategyFramework();
				assertNotNull(again.await("80002 stat=stopped", 10000));
			}
		}
	}
}
