package com.veltetra.cats.jsf.impl.clientmode.order;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.orderresponse.BatchCancelOrderResponse;
import com.veltetra.cats.jsf.api.common.objectdefine.orderresponse.BatchOrderResponse;
import com.veltetra.cats.jsf.api.common.objectdefine.orderresponse.CancelSingleOrderResponse;
import com.veltetra.cats.jsf.impl.util.HexCodec;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;

import org.junit.jupiter.api.Test;

class OrderReplyDecodeTest
{
	@Test
	void batchOrderReplyGivesOneResultPerOrderAndAnEmptyOrderNoIsARejection()
	{
		String body = HexCodec.toHex("A1") + "&" + HexCodec.toHex("ok") + "|&" + HexCodec.toHex("no money");
		BatchOrderResponse rep = (BatchOrderResponse) new BatchOrderResponseHandler(ResponseType.TOSPECOBJECT)
				.decode(0, body.getBytes());
		assertEquals(2, rep.responses.length);
		assertEquals(0, rep.responses[0].retCode);
		assertEquals("A1", rep.responses[0].orderNo);
		assertEquals(1, rep.responses[1].retCode);
		assertEquals("no money", rep.responses[1].errMsg);

		BatchOrderResponse failed = (BatchOrderResponse) new BatchOrderResponseHandler(ResponseType.TOSPECOBJECT)
				.decode(1, "agent down".getBytes());
		assertEquals(1, failed.retCode);
		assertEquals("agent down", failed.errMsg);
		assertThrows(JStrategyRuntimeException.class, () -> new BatchOrderResponseHandler(ResponseType.TOSPECOBJECT)
				.decode(0, "A1&x&y".getBytes()));
	}

	@Test
	void cancelReplyCarriesBothOrderNumbersAndAnErrorTextMarksFailure()
	{
		String ok = HexCodec.toHex("A1") + "&" + HexCodec.toHex("C1") + "&";
		String bad = HexCodec.toHex("A2") + "&&" + HexCodec.toHex("already filled");
		CancelSingleOrderResponse one = (CancelSingleOrderResponse) new CancelSingleOrderResponseHandler(
				ResponseType.TOSPECOBJECT).decode(0, ok.getBytes());
		assertEquals(0, one.retCode);
		assertEquals("A1", one.orgOrderNo);
		assertEquals("C1", one.cancelOrderNo);

		BatchCancelOrderResponse batch = (BatchCancelOrderResponse) new BatchCancelOrderResponseHandler(
				ResponseType.TOSPECOBJECT).decode(0, (ok + "|" + bad).getBytes());
		assertEquals(2, batch.responses.length);
		assertEquals(0, batch.responses[0].retCode);
		assertEquals(1, batch.responses[1].retCode);
		assertEquals("A2", batch.responses[1].orgOrderNo);
		assertEquals("already filled", batch.responses[1].errMsg);
		assertThrows(JStrategyRuntimeException.class, () -> new CancelSingleOrderResponseHandler(
				ResponseType.TOSPECOBJECT).decode(0, "A1&C1".getBytes()));
	}
}
