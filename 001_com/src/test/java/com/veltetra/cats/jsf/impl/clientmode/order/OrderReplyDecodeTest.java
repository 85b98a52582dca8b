/*
 * Checks that two order reply decoders throw JStrategyRuntimeException on malformed bodies: a
 * batch entry with too many '&' fields and a cancel body with only two fields. Both handlers are
 * built with ResponseType.TOSPECOBJECT.
 */
package com.veltetra.cats.jsf.impl.clientmode.order;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;

import org.junit.jupiter.api.Test;

class OrderReplyDecodeTest
{
	@Test
	void malformedBatchEntryAndTwoFieldCancelBodyAreRefused()
	{
		assertThrows(JStrategyRuntimeException.class, () -> new BatchOrderResponseHandler(ResponseType.TOSPECOBJECT)
				.decode(0, "A1&x&y".getBytes()));
		assertThrows(JStrategyRuntimeException.class, () -> new CancelSingleOrderResponseHandler(
				ResponseType.TOSPECOBJECT).decode(0, "A1&C1".getBytes()));
	}
}
