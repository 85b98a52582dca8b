/*
 * Turns a FlatBuffers algorithm-instance record sent by the server into an AlgoInstanceUpdate.
 * parse is the ObjectParser entry point for subscribed messages. It wraps the raw bytes, reads the
 * root TdsAlgoInstance and hands it to the public static converter. TdsDataApiImpl also calls that
 * converter directly for each record of a query reply. Any error while reading is rethrown as
 * JStrategyRuntimeException carrying the cause's message.
 */
package com.veltetra.cats.jsf.impl.tdsdata;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.AlgoInstanceUpdate;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SubscriberedObject;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.tds.TdsAlgoInstance;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.tds.TdsParam;
import com.veltetra.cats.jsf.impl.util.zmq.sub.ObjectParser;

import java.nio.ByteBuffer;

/**
 * 任务实例(服务端数据格式)转AlgoInstanceUpdate
 */
public final class AlgoInstanceUpdateDecoder implements ObjectParser {
	/**
	 * 任务实例(服务端数据格式)转AlgoInstanceUpdate
	 * 
	 * @param from
	 *            算法任务实例
	 * @return AlgoInstanceUpdate
	 */
	public static final AlgoInstanceUpdate toAlgoInstanceUpdate(TdsAlgoInstance from) {
		AlgoInstanceUpdate to = new AlgoInstanceUpdate();

		to.algoId = from.algoId();
		to.algoInstanceId = from.algoInstanceId();
		to.catsAcct = from.catsAcct();
		to.stopped = from.stopped();
		to.message = from.message();

		TdsParam param;
		// Copies each key/value pair, in record order, into the params of the new object, so the
		// update carries every parameter the record lists.
		for (int i = 0; i < from.paramsLength(); i++) {
			param = from.params(i);
			to.params.put(param.key(), param.value());
		}

		// The four time fields are narrowed to int, which keeps only the low 32 bits of each value
		// read from the record.
		to.startTime = (int) from.startTime();
		to.stopTime = (int) from.stopTime();
		to.date = (int) from.date();
		to.time = (int) from.time();
		return to;
	}

	private static final AlgoInstanceUpdate parseAlgoInstanceUpdate(
			byte[] bytes) {
		try {
			TdsAlgoInstance algoInstanceUpdate = TdsAlgoInstance
					.getRootAsTdsAlgoInstance(ByteBuffer.wrap(bytes));

			return toAlgoInstanceUpdate(algoInstanceUpdate);
		} catch (Exception e) {
			throw new JStrategyRuntimeException(
					"failed to parser AlgoInstanceUpdate: " + e.getMessage());
		}
	}

	@Override
	public SubscriberedObject parse(String topic, byte[] bytes) {
		return parseAlgoInstanceUpdate(bytes);
	}
}
