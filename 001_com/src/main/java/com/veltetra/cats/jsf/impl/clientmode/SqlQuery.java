/*
 * Runs a SQL statement with named parameter values on the server: the statement and the
 * comma-joined name and value lists are each hex-encoded into a "sql=...;names=...;values=..."
 * body, sent as command "40000", and the reply body is parsed into CommonData rows.
 */
package com.veltetra.cats.jsf.impl.clientmode;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CommonData;
import com.veltetra.cats.jsf.impl.util.AbstractQuery;
import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.HexCodec;
import com.veltetra.cats.jsf.impl.util.response.ResponseFrame;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.util.ArrayList;

import org.slf4j.Logger;

public final class SqlQuery extends AbstractQuery {
	public SqlQuery(final AbstractZmqService service, final Logger logger, final String instId) {
		super(service, logger, instId);
	}

	@Override
	public final ArrayList<CommonData> query(final String sql, final String[] nameList,
									   final String[] valuesList, final int timeout) {
		logger.debug(
				String.format("sql_statement:%s, name_list:%s, values_list:%s",
						sql, JStrategyUtils.join(nameList, ","), JStrategyUtils.join(valuesList, ",")));
		// Hex encoding keeps any ';' or '=' inside the SQL, names or values from being read as
		// field separators of the body.
		String rqst = String.format("sql=%s;names=%s;values=%s"
				, HexCodec.toHex(sql)
				, HexCodec.toHex(JStrategyUtils.join(nameList, ","))
				, HexCodec.toHex(JStrategyUtils.join(valuesList, ","))
		);
		// timeout is in seconds: 5 becomes 5000 ms here and reads "in 5 seconds" in the error.
		ResponseFrame rspFrame = service.sendAndReceive("40000", rqst.getBytes(), timeout * 1000);
		if (rspFrame == null) {
			String errMsg = String.format("can not get response in %d seconds when query %s", timeout, sql);
			logger.error(errMsg);
			throw new JStrategyRuntimeException(errMsg);
		}

		// Only return code 1 is raised; any other code goes on to parsing.
		if (rspFrame.getRetCode() == 1) {
			String errMsg = "failed to get information, reason: " + new String(rspFrame.getBody());
			logger.error(errMsg);
			throw new JStrategyRuntimeException(errMsg);
		}

		return JStrategyUtils.parseCommonData(rspFrame.getBody(), "sql");
	}
}
