package com.veltetra.cats.jsf.impl.fastapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.ClientLocationInfo;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.StartAlgoResp;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.StopAlgoResp;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.SubAlgoInstanceResp;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.StartAlgoBackTestReq;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.AlgoInstanceUpdate;
import com.veltetra.cats.jsf.api.fastapi.FastAPIParam;
import com.veltetra.cats.jsf.api.fastapi.ServerType;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;
import org.zeromq.ZMQ;

/**
 * FastAPI against a ROUTER and a PUB socket on 127.0.0.1 that answer as the servers do.
 */
class FastAPIImplTest
{
	/** Reads field k of a table, as the server side does. */
	static final class Fields extends Table
	{
		Fields(ByteBuffer bb, int pos)
		{
			__reset(pos, bb);
		}

		static Fields root(byte[] body)
		{
			ByteBuffer bb = ByteBuffer.wrap(body).order(java.nio.ByteOrder.LITTLE_ENDIAN);
			return new Fields(bb, bb.getInt(0));
		}

		String text(int k)
		{
			int o = __offset(4 + 2 * k);
			return o != 0 ? __string(o + bb_pos) : null;
		}

		Fields table(int k)
		{
			return new Fields(bb, __indirect(__offset(4 + 2 * k) + bb_pos));
		}

		int length(int k)
		{
			return __vector_len(__offset(4 + 2 * k));
		}

		Fields element(int k, int i)
		{
			return new Fields(bb, __indirect(__vector(__offset(4 + 2 * k)) + 4 * i));
		}
	}

	private static byte[] texts(String... values)
	{
		FlatBufferBuilder fbb = new FlatBufferBuilder(0);
		int[] offsets = new int[values.length];
		for (int i = 0; i < values.length; i++)
		{
			offsets[i] = values[i] == null ? 0 : fbb.createString(values[i]);
		}
		fbb.startTable(values.length);
		for (int i = 0; i < values.length; i++)
		{
			fbb.addOffset(i, offsets[i], 0);
		}
		fbb.finish(fbb.endTable());
		return fbb.sizedByteArray();
	}

	private static byte[] ints(int... values)
	{
		FlatBufferBuilder fbb = new FlatBufferBuilder(0);
		fbb.startTable(values.length);
		for (int i = 0; i < values.length; i++)
		{
			fbb.addInt(i, values[i], -1);
		}
		fbb.finish(fbb.endTable());
		return fbb.sizedByteArray();
	}

	private static byte[] loginReply()
	{
		FlatBufferBuilder fbb = new FlatBufferBuilder(0);
		int acct = fbb.createString("u1");
		int key = fbb.createString("sess-key");
		int code = fbb.createString("0");
		fbb.startTable(20);
		fbb.addOffset(1, acct, 0);
		fbb.addOffset(5, key, 0);
		fbb.addOffset(19, code, 0);
		fbb.finish(fbb.endTable());
		return fbb.sizedByteArray();
	}

	private static byte[] instanceUpdate()
	{
		FlatBufferBuilder fbb = new FlatBufferBuilder(0);
		int algoId = fbb.createString("TWAP");
		int instId = fbb.createString("inst-9");
		int acct = fbb.createString("u1");
		int msg = fbb.createString("running");
		int key = fbb.createString("price");
		int value = fbb.createString("10.5");
		fbb.startTable(2);
		fbb.addOffset(1, value, 0);
		fbb.addOffset(0, key, 0);
		int pair = fbb.endTable();
		fbb.startVector(4, 1, 4);
		fbb.addOffset(pair);
		int params = fbb.endVector();
		fbb.startTable(13);
		fbb.addOffset(0, algoId, 0);
		fbb.addOffset(1, instId, 0);
		fbb.addOffset(2, acct, 0);
		fbb.addOffset(5, msg, 0);
		fbb.addOffset(6, params, 0);
		fbb.addInt(9, 20261216, 0);
		fbb.finish(fbb.endTable());
		return fbb.sizedByteArray();
	}

	@Test
	void requestsReachTheServerAndRepliesAndPublicationsReachTheirHandlers() throws Exception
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
				byte[] reply;
				switch (service)
				{
				case "JStrategy_GetZMQAdapterRuntime": reply = ints(42); break;
				case "CatEyeRemind_CatsAccountLogin": reply = loginReply(); break;
				case "JStrategy_GetSafeKeyByCatsAcct": reply = ints(1); break;
				case "CatEyeRemind_CatsStopAlgoInstance": reply = texts(null, "7", "no such instance"); break;
				case "CatEyeRemind_CatsStartAlgoInstance": reply = texts(null, "0", "", "inst-1"); break;
				default: reply = texts(null, "0", ""); break;
				}
				router.sendMore(id);
				router.sendMore("");
				router.sendMore(header);
				router.send(reply);
			}
		});
		server.start();
		FastAPIImpl api = FastAPIImpl.getInstance();
		try
		{
			api.init(new FastAPIParam("127.0.0.1", reqPort, 2, subPort, 2, 10));
			assertEquals(42, api.getServerRuntime(5));

			api.catsAccountLogin("u1", "pwd", new ClientLocationInfo("127.0.0.1", "00-11", "HD1"), ServerType.RemindOrderServer);
			assertTrue(api.isCatsAccountLogined("u1", ServerType.RemindOrderServer));

			BlockingQueue<Object> replies = new ArrayBlockingQueue<>(4);
			BlockingQueue<AlgoInstanceUpdate> updates = new ArrayBlockingQueue<>(16);
			api.registerAlgoInstanceUpdateCB((u, c) -> updates.add((AlgoInstanceUpdate) u), null);
			api.subRemindAlgoInstanceUpdate("u1", "TWAP", (r, c) -> replies.add(r), null);
			assertEquals(0, ((SubAlgoInstanceResp) replies.poll(5, TimeUnit.SECONDS)).retCode);

			api.stopRemindAlgo("u1", "A", "1001", "TWAP", "inst-9", (r, c) -> replies.add(r), null);
			StopAlgoResp stop = (StopAlgoResp) replies.poll(5, TimeUnit.SECONDS);
			assertEquals(1, stop.retCode);
			assertEquals("no such instance", stop.errMsg);
			Fields stopBody = Fields.root(requests.get("CatEyeRemind_CatsStopAlgoInstance")).table(0);
			assertEquals("u1", stopBody.text(1));
			assertEquals("sess-key", stopBody.text(2));
			assertEquals("TWAP", stopBody.text(3));
			assertEquals("inst-9", stopBody.text(4));

			Map<String, String> params = new LinkedHashMap<>();
			params.put("AlgoType", "TWAP");
			params.put("price", "10.5");
			api.startRemindAlgo("u1", "A", "1001", params, (r, c) -> replies.add(r), null);
			StartAlgoResp start = (StartAlgoResp) replies.poll(5, TimeUnit.SECONDS);
			assertEquals(0, start.retCode);
			assertEquals("inst-1", start.algoInstanceId);
			Fields startBody = Fields.root(requests.get("CatEyeRemind_CatsStartAlgoInstance")).table(0);
			assertEquals("sess-key", startBody.text(2));
			assertEquals("TWAP", startBody.text(3));
			assertEquals(8, startBody.length(4));
			assertEquals("acctType", startBody.element(4, 0).text(0));
			assertEquals("A", startBody.element(4, 0).text(1));
			assertEquals("price", startBody.element(4, 4).text(0));
			assertEquals("10.5", startBody.element(4, 4).text(1));

			// the SUB filter is set by the subscription, so a publication needs a moment to get through
			AlgoInstanceUpdate update = null;
			for (int i = 0; i < 50 && update == null; i++)
			{
				pub.sendMore("Apama.AlgoInstanceUpdate.u1.inst-9");
				pub.sendMore("APAMA_ALGO_INSTANCE_UPDATE");
				pub.send(instanceUpdate());
				update = updates.poll(100, TimeUnit.MILLISECONDS);
			}
			assertNotNull(update);
			assertEquals("TWAP", update.algoId);
			assertEquals("inst-9", update.algoInstanceId);
			assertEquals("u1", update.catsAcct);
			assertEquals("running", update.message);
			assertEquals("10.5", update.params.get("price"));
			assertEquals(20261216, update.date);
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
	void badParametersAreRejectedBeforeAnythingIsSent()
	{
		FastAPIImpl api = FastAPIImpl.getInstance();
		JStrategyRuntimeException tooMany = assertThrows(JStrategyRuntimeException.class,
				() -> api.init(new FastAPIParam("127.0.0.1", 1, 11, 2, 1, 10)));
		assertEquals("reqThreadCount:11 is greater than 10", tooMany.getMessage());
		JStrategyRuntimeException none = assertThrows(JStrategyRuntimeException.class,
				() -> api.init(new FastAPIParam("127.0.0.1", 1, 1, 2, 0, 10)));
		assertEquals("subThreadCount:0 is less than 1", none.getMessage());

		StartAlgoBackTestReq req = new StartAlgoBackTestReq();
		req.catsAcct = "u1";
		req.algoId = "bt";
		req.frequency = "1d";
		req.benchmark = "000300.SH";
		req.beginDate = 20200102;
		req.endDate = 20200101;
		JStrategyRuntimeException dates = assertThrows(JStrategyRuntimeException.class,
				() -> api.startAlgoBackTest(req, null, null));
		assertEquals("param.beginDate:20200102 is greater than endDate:20200101", dates.getMessage());
	}
}
