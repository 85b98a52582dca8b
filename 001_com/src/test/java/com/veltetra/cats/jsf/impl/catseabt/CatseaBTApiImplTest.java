package com.veltetra.cats.jsf.impl.catseabt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import com.veltetra.cats.jsf.api.catseabtapi.CatseaBTAPIInstance;
import com.veltetra.cats.jsf.api.catseabtapi.CatseaBTAPIParam;
import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.AlgoBackTestResultForOneDay;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.BackTestProgressUpdate;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.QueryAlgoBackTestResultResp;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.StartAlgoBackTestReq;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.StartAlgoBackTestResp;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.SubscribeAlgoBackTestProgressResp;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;
import org.zeromq.ZMQ;

/**
 * CatseaBTAPI against a ROUTER and a PUB socket on 127.0.0.1 that answer as the backtest server
 * does (tables per /work/tools/tds-wire.md).
 */
class CatseaBTApiImplTest
{
	/** Reads field k of the request table, as the server side does. */
	static final class Fields extends Table
	{
		Fields(byte[] body)
		{
			ByteBuffer bb = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
			__reset(bb.getInt(0), bb);
		}

		String text(int k)
		{
			int o = __offset(4 + 2 * k);
			return o != 0 ? __string(o + bb_pos) : null;
		}

		int number(int k)
		{
			int o = __offset(4 + 2 * k);
			return o != 0 ? bb.getInt(o + bb_pos) : 0;
		}

		int vectorLength(int k)
		{
			int o = __offset(4 + 2 * k);
			return o != 0 ? __vector_len(o) : -1;
		}
	}

	/** BtStartRep: f1 algoInstanceId, f2 clAlgoInstanceId, f3 retCode, f4 errMsg. */
	private static byte[] startReply()
	{
		FlatBufferBuilder fbb = new FlatBufferBuilder(0);
		int inst = fbb.createString("inst-1");
		int cl = fbb.createString("cl-1");
		fbb.startTable(5);
		fbb.addOffset(1, inst, 0);
		fbb.addOffset(2, cl, 0);
		fbb.addInt(3, 0, -1);
		fbb.finish(fbb.endTable());
		return fbb.sizedByteArray();
	}

	/** BtSubRep: f1 retCode text, f2 errMsg. */
	private static byte[] subReply()
	{
		FlatBufferBuilder fbb = new FlatBufferBuilder(0);
		int code = fbb.createString("0");
		int msg = fbb.createString("");
		fbb.startTable(3);
		fbb.addOffset(1, code, 0);
		fbb.addOffset(2, msg, 0);
		fbb.finish(fbb.endTable());
		return fbb.sizedByteArray();
	}

	/** BtBar: f0 date, f1 time, f3 symbol, f7 closePrice. */
	private static int bar(FlatBufferBuilder fbb, int date, String symbol, double close)
	{
		int sym = fbb.createString(symbol);
		fbb.startTable(8);
		fbb.addInt(0, date, 0);
		fbb.addInt(1, 150000, 0);
		fbb.addOffset(3, sym, 0);
		fbb.addDouble(7, close, 0.0);
		return fbb.endTable();
	}

	private static int vector(FlatBufferBuilder fbb, int... items)
	{
		fbb.startVector(4, items.length, 4);
		for (int i = items.length - 1; i >= 0; i--)
		{
			fbb.addOffset(items[i]);
		}
		return fbb.endVector();
	}

	/** BtResult: f1 catsAcct, f5 orders, f6 funds, f8 bars, f9 benchmark bars, f10 retCode. */
	private static byte[] resultReply()
	{
		FlatBufferBuilder fbb = new FlatBufferBuilder(0);
		int sym = fbb.createString("600000.SH");
		fbb.startTable(12);
		fbb.addInt(0, 20200102, 0);
		fbb.addOffset(4, sym, 0);
		fbb.addLong(7, 100L, 0L);
		int order = fbb.endTable();
		fbb.startTable(5);
		fbb.addInt(0, 20200103, 0);
		fbb.addDouble(4, 1000000.0, 0.0);
		int fund = fbb.endTable();
		int orders = vector(fbb, order);
		int funds = vector(fbb, fund);
		int bars = vector(fbb, bar(fbb, 20200102, "600000.SH", 10.1));
		int benchmark = vector(fbb, bar(fbb, 20200102, "000300.SH", 4000.0));
		int acct = fbb.createString("u1");
		fbb.startTable(12);
		fbb.addOffset(1, acct, 0);
		fbb.addOffset(5, orders, 0);
		fbb.addOffset(6, funds, 0);
		fbb.addOffset(8, bars, 0);
		fbb.addOffset(9, benchmark, 0);
		fbb.finish(fbb.endTable());
		return fbb.sizedByteArray();
	}

	/** BtProgress: f0 catsAcct, f2 algoInstanceId, f4 currentPlayingDay, f5 isDone. */
	private static byte[] progress()
	{
		FlatBufferBuilder fbb = new FlatBufferBuilder(0);
		int acct = fbb.createString("u1");
		int inst = fbb.createString("inst-1");
		fbb.startTable(8);
		fbb.addOffset(0, acct, 0);
		fbb.addOffset(2, inst, 0);
		fbb.addInt(4, 20200103, 0);
		fbb.addBoolean(5, true, false);
		fbb.finish(fbb.endTable());
		return fbb.sizedByteArray();
	}

	@Test
	void requestsReachTheServerAndRepliesAndProgressReachTheirHandlers() throws Exception
	{
		ZMQ.Context ctx = ZMQ.context(1);
		ZMQ.Socket router = ctx.socket(ZMQ.ROUTER);
		ZMQ.Socket pub = ctx.socket(ZMQ.PUB);
		int reqPort = router.bindToRandomPort("tcp://127.0.0.1");
		int subPort = pub.bindToRandomPort("tcp://127.0.0.1");
		Map<String, byte[]> requests = new ConcurrentHashMap<>();
		AtomicBoolean serving = new AtomicBoolean(true);
		Thread server = new Thread(() -> {
			router.setReceiveTimeOut(100);
			while (serving.get())
			{
				byte[] id = router.recv();
				if (id == null) continue;
				router.recv();
				String header = router.recvStr();
				byte[] body = router.recv();
				String service = header.substring(0, header.indexOf('@'));
				requests.put(service, body);
				byte[] reply = service.equals("CatsaeBT_CatsStartAlgoBackTestCEP") ? startReply()
						: service.equals("CatsaeBT_CatsQueryAlgoBackTestCEP") ? resultReply() : subReply();
				router.sendMore(id);
				router.sendMore("");
				router.sendMore(header);
				router.send(reply);
			}
		});
		server.start();
		CatseaBTApiImpl api = CatseaBTAPIInstance.getNewInstance();
		try
		{
			api.init(new CatseaBTAPIParam("127.0.0.1", reqPort, subPort));
			BlockingQueue<Object> replies = new ArrayBlockingQueue<>(4);
			BlockingQueue<BackTestProgressUpdate> updates = new ArrayBlockingQueue<>(64);
			api.registerBackTestProcessCB((u, c) -> updates.add((BackTestProgressUpdate) u), null);

			StartAlgoBackTestReq req = new StartAlgoBackTestReq();
			req.catsAcct = "u1";
			req.algoId = "bt";
			req.frequency = "1d";
			req.benchmark = "000300.SH";
			req.beginDate = 20200102;
			req.endDate = 20200131;
			req.initBalance = 1000000.0;
			req.params.put("k", "v");
			api.startAlgoBackTest(req, (r, c) -> replies.add(r), null);
			StartAlgoBackTestResp start = (StartAlgoBackTestResp) replies.poll(5, TimeUnit.SECONDS);
			assertEquals(0, start.retCode);
			assertEquals("inst-1", start.algoInstanceId);
			assertEquals("cl-1", start.clAlgoInstanceId);
			Fields startBody = new Fields(requests.get("CatsaeBT_CatsStartAlgoBackTestCEP"));
			assertEquals("u1", startBody.text(1));
			assertEquals("SYS", startBody.text(2));
			assertEquals("bt", startBody.text(3));
			assertEquals(20200102, startBody.number(4));
			assertEquals(20200131, startBody.number(5));
			assertEquals("000300.SH", startBody.text(7));
			assertEquals(0, startBody.vectorLength(16));
			assertEquals(1, startBody.vectorLength(17));

			api.queryAlgoBackTestResult("u1", "inst-1", (r, c) -> replies.add(r), null);
			QueryAlgoBackTestResultResp result = (QueryAlgoBackTestResultResp) replies.poll(5, TimeUnit.SECONDS);
			assertEquals("inst-1", new Fields(requests.get("CatsaeBT_CatsQueryAlgoBackTestCEP")).text(3));
			assertEquals(0, result.retCode);
			assertEquals("u1", result.catsAcct);
			AlgoBackTestResultForOneDay day = result.results.get(20200102);
			assertEquals(100L, day.orders.get(0).orderQty);
			assertEquals("600000.SH", day.bars.get(0).symbol);
			assertEquals(1, day.bars.size());
			assertEquals("000300.SH", day.benchmarkBars.get(0).symbol);
			assertEquals(1000000.0, result.results.get(20200103).funds.get(0).balance);

			api.subBackTestProgress("u1", "bt", (r, c) -> replies.add(r), null);
			assertEquals(0, ((SubscribeAlgoBackTestProgressResp) replies.poll(5, TimeUnit.SECONDS)).retCode);
			BackTestProgressUpdate update = null;
			for (int i = 0; i < 50 && update == null; i++)
			{
				pub.sendMore("CEP.BackTestProgress.u1.inst-1");
				pub.sendMore("CEP_BT_PROGRESS");
				pub.send(progress());
				update = updates.poll(100, TimeUnit.MILLISECONDS);
			}
			assertNotNull(update);
			assertEquals("inst-1", update.algoInstanceId);
			assertEquals(20200103, update.currentPlayingDay);
			assertTrue(update.isDone);
		}
		finally
		{
			api.fini();
			serving.set(false);
			server.join();
			router.close();
			pub.close();
			ctx.close();
		}
	}

	@Test
	void aFailedInitLeavesNothingForFiniAndBadDatesAreRejected()
	{
		CatseaBTApiImpl api = CatseaBTAPIInstance.getNewInstance();
		assertThrows(JStrategyRuntimeException.class, () -> api.init(null));
		api.fini();

		StartAlgoBackTestReq req = new StartAlgoBackTestReq();
		req.catsAcct = "u1";
		req.algoId = "bt";
		req.frequency = "1d";
		req.benchmark = "000300.SH";
		req.beginDate = 20200102;
		req.endDate = 20600101;
		assertThrows(JStrategyRuntimeException.class, () -> api.startAlgoBackTest(req, null, null));
	}
}
