package com.veltetra.cats.jsf.impl.tdsdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.AlgoInstanceUpdate;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.Trade;
import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;
import com.veltetra.cats.jsf.api.riskfillapi.RiskFillAPI;
import com.veltetra.cats.jsf.api.riskfillapi.RiskFillAPIInstance;
import com.veltetra.cats.jsf.api.riskfillapi.RiskFillAPIParam;
import com.veltetra.cats.jsf.api.tdsdataapi.TdsDataAPI;
import com.veltetra.cats.jsf.api.tdsdataapi.TdsDataAPIInstance;
import com.veltetra.cats.jsf.api.tdsdataapi.TdsDataAPIParam;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;
import org.zeromq.ZMQ;

/**
 * TdsDataAPI and RiskFillAPI against a ROUTER and a PUB socket on 127.0.0.1 that answer as the
 * TDS server does (tables per /work/tools/tds-wire.md).
 */
class TdsDataApiImplTest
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
	}

	/** TdsOrder: strings at f0 acctType, f1 acct, f18 catsAcct, f8 orderNo, f5 side, f23 counterOrderNo; f3 qty long. */
	private static int order(FlatBufferBuilder fbb, String acctType, String acct, String orderNo)
	{
		int t = fbb.createString(acctType);
		int a = fbb.createString(acct);
		int no = fbb.createString(orderNo);
		int side = fbb.createString("2");
		int counter = fbb.createString("C-" + orderNo);
		int cats = fbb.createString("u1");
		int ext = fbb.createString("ext");
		fbb.startTable(33);
		fbb.addOffset(0, t, 0);
		fbb.addOffset(1, a, 0);
		fbb.addLong(3, 300L, 0L);
		fbb.addDouble(4, 9.5, 0.0);
		fbb.addOffset(5, side, 0);
		fbb.addOffset(8, no, 0);
		fbb.addInt(13, 6, 0);
		fbb.addOffset(18, cats, 0);
		fbb.addOffset(23, counter, 0);
		fbb.addOffset(32, ext, 0);
		return fbb.endTable();
	}

	/** A list table holding the given offsets as a vector in field vectorField. */
	private static byte[] list(FlatBufferBuilder fbb, int vectorField, int... items)
	{
		fbb.startVector(4, items.length, 4);
		for (int i = items.length - 1; i >= 0; i--)
		{
			fbb.addOffset(items[i]);
		}
		int vector = fbb.endVector();
		fbb.startTable(vectorField + 1);
		fbb.addOffset(vectorField, vector, 0);
		fbb.finish(fbb.endTable());
		return fbb.sizedByteArray();
	}

	private static byte[] orderList()
	{
		FlatBufferBuilder fbb = new FlatBufferBuilder(0);
		return list(fbb, 1, order(fbb, "S0", "123", "7"), order(fbb, "S0", "456", "8"));
	}

	private static byte[] tradeList()
	{
		FlatBufferBuilder fbb = new FlatBufferBuilder(0);
		int acct = fbb.createString("123");
		int tradeNo = fbb.createString("T-1");
		fbb.startTable(12);
		fbb.addOffset(1, acct, 0);
		fbb.addLong(3, 200L, 0L);
		fbb.addDouble(5, 1900.0, 0.0);
		fbb.addOffset(9, tradeNo, 0);
		return list(fbb, 1, fbb.endTable());
	}

	private static byte[] algoInstanceList()
	{
		FlatBufferBuilder fbb = new FlatBufferBuilder(0);
		int key = fbb.createString("price");
		int value = fbb.createString("10.5");
		fbb.startTable(2);
		fbb.addOffset(0, key, 0);
		fbb.addOffset(1, value, 0);
		int param = fbb.endTable();
		fbb.startVector(4, 1, 4);
		fbb.addOffset(param);
		int params = fbb.endVector();
		int algoId = fbb.createString("TWAP");
		int instId = fbb.createString("inst-9");
		fbb.startTable(11);
		fbb.addOffset(0, algoId, 0);
		fbb.addOffset(1, instId, 0);
		fbb.addBoolean(3, true, false);
		fbb.addOffset(6, params, 0);
		fbb.addLong(9, 20261216L, 0L);
		return list(fbb, 0, fbb.endTable());
	}

	@Test
	void queriesAndPublicationsReachTheCallerUnderTheirFieldNames() throws Exception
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
				byte[] reply = service.equals("TDS_fetchOrder") ? orderList()
						: service.equals("TDS_fetchTrade") ? tradeList() : algoInstanceList();
				router.sendMore(id);
				router.sendMore("");
				router.sendMore(header);
				router.send(reply);
			}
		});
		server.start();
		TdsDataAPI api = TdsDataAPIInstance.getNewInstance();
		RiskFillAPI riskFill = RiskFillAPIInstance.getNewInstance();
		try
		{
			api.init(new TdsDataAPIParam("127.0.0.1", reqPort, subPort));
			riskFill.init(new RiskFillAPIParam("127.0.0.1", reqPort, subPort));

			ArrayList<OrderUpdateData> orders = api.queryOrderByAcct("S0", "123", 5, 20, 5);
			Fields query = new Fields(requests.get("TDS_fetchOrder"));
			assertEquals("S0", query.text(0));
			assertEquals("123", query.text(1));
			assertEquals(5, query.number(3));
			assertEquals(20, query.number(4));
			assertEquals(2, orders.size());
			OrderUpdateData first = orders.get(0);
			assertEquals("S0", first.acctType);
			assertEquals("123", first.acct);
			assertEquals("u1", first.catsAcct);
			assertEquals("7", first.orderNo);
			assertEquals(300, first.qty);
			assertEquals(9.5, first.price);
			assertEquals(TradeSide.SELL, first.side);
			assertEquals(6, first.status);
			assertEquals("C-7", first.entrustNo);
			assertEquals("ext", first.extAcct);

			ArrayList<Trade> trades = api.queryTradeByAcct("S0", "123", 0, 0, 5);
			assertEquals("123", trades.get(0).acct);
			assertEquals(200L, trades.get(0).quantity);
			assertEquals(1900.0, trades.get(0).balance);
			assertEquals("T-1", trades.get(0).tradeNo);

			ArrayList<AlgoInstanceUpdate> instances = api.queryAlgoInstanceByCatsAcct("u1", 0, 0, 5);
			assertEquals("u1", new Fields(requests.get("TDS_fetchAlgoInstance")).text(0));
			AlgoInstanceUpdate instance = instances.get(0);
			assertEquals("TWAP", instance.algoId);
			assertEquals("inst-9", instance.algoInstanceId);
			assertEquals(true, instance.stopped);
			assertEquals("10.5", instance.params.get("price"));
			assertEquals(20261216, instance.date);

			// RiskFill asks for every account of a type and reads the same order list
			ArrayList<OrderUpdateData> all = riskFill.queryOrderByAcctType("S0", 5);
			Fields riskQuery = new Fields(requests.get("TDS_fetchOrder"));
			assertEquals("S0", riskQuery.text(0));
			assertEquals("", riskQuery.text(1));
			assertEquals("8", all.get(1).orderNo);
			assertEquals("456", all.get(1).acct);

			// a publication reaches the handlers only for the subscribed account (prefix match)
			BlockingQueue<OrderUpdateData> pushed = new ArrayBlockingQueue<>(64);
			BlockingQueue<OrderUpdateData> riskPushed = new ArrayBlockingQueue<>(64);
			api.registerOrderUpdateCB((o, c) -> pushed.add((OrderUpdateData) o), null);
			riskFill.registerOrderUpdateCB((o, c) -> riskPushed.add((OrderUpdateData) o), null);
			api.subOrderUpdate("S0", "123");
			riskFill.subOrderUpdate("S0");
			OrderUpdateData update = null;
			OrderUpdateData riskUpdate = null;
			for (int i = 0; i < 50 && (update == null || riskUpdate == null); i++)
			{
				FlatBufferBuilder fbb = new FlatBufferBuilder(0);
				fbb.finish(order(fbb, "S1", "999", "0"));
				pub.sendMore("TDS_Order.S1|999");
				pub.sendMore("TDS_Order");
				pub.send(fbb.sizedByteArray());
				fbb = new FlatBufferBuilder(0);
				fbb.finish(order(fbb, "S0", "123", "9"));
				pub.sendMore("TDS_Order.S0|123");
				pub.sendMore("TDS_Order");
				pub.send(fbb.sizedByteArray());
				ZMQ.msleep(100);
				update = update != null ? update : pushed.poll();
				riskUpdate = riskUpdate != null ? riskUpdate : riskPushed.poll();
			}
			assertNotNull(update);
			assertEquals("9", update.orderNo);
			assertEquals("C-9", update.counterOrderNo);
			assertEquals("9", riskUpdate.orderNo);
			ZMQ.msleep(200);
			for (OrderUpdateData o : pushed)
			{
				assertEquals("123", o.acct);
			}
			for (OrderUpdateData o : riskPushed)
			{
				assertEquals("S0", o.acctType);
			}
		}
		finally
		{
			api.fini();
			riskFill.fini();
			serving.set(false);
			server.join();
			router.close();
			pub.close();
			ctx.close();
		}
	}

	@Test
	void badParametersAreRejectedBeforeAnyConnection()
	{
		TdsDataAPI api = TdsDataAPIInstance.getNewInstance();
		assertEquals("tdsDataAPIParam is null",
				assertThrows(JStrategyRuntimeException.class, () -> api.init(null)).getMessage());
		TdsDataAPIParam param = new TdsDataAPIParam("127.0.0.1", 1, 2);
		param.subThreadCount = 11;
		assertEquals("subThreadCount:11 is greater than 10",
				assertThrows(JStrategyRuntimeException.class, () -> api.init(param)).getMessage());
		api.fini();

		RiskFillAPI riskFill = RiskFillAPIInstance.getNewInstance();
		RiskFillAPIParam riskParam = new RiskFillAPIParam("127.0.0.1", 1, 2);
		riskParam.reqThreadCount = 0;
		assertEquals("reqThreadCount:0 is less than 1",
				assertThrows(JStrategyRuntimeException.class, () -> riskFill.init(riskParam)).getMessage());
		assertThrows(JStrategyRuntimeException.class, () -> riskFill.init(new RiskFillAPIParam("", 1, 2)));
	}
}
