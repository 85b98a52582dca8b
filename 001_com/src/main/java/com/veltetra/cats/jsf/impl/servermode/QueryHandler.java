/*
 * Runs a parameterized SQL query through the service and returns the rows as CommonData maps keyed
 * by column name. query checks that keys and values pair up, encodes the SQL with its key and
 * value string lists into a FlatBuffers request, sends it with a timeout in seconds and passes the
 * reply to parseRows. parseRows decodes the QueryResult, turns a non-empty error message into an
 * exception, and copies each row's cells under the matching column names. Every failure is logged
 * and rethrown as JStrategyRuntimeException.
 */
package com.veltetra.cats.jsf.impl.servermode;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CommonData;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.QueryCell;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.QueryResult;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.QueryRow;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.AlgoInstanceQueryRequest;
import com.veltetra.cats.jsf.impl.util.AbstractQuery;
import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.response.ResponseFrame;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.slf4j.Logger;

/**
 * query data with sync way.
 */
public final class QueryHandler extends AbstractQuery {
    public QueryHandler(AbstractZmqService client, Logger log, String name) {
        super(client, log, name);
    }

    /**
     * Returns an empty list for a null or empty body; otherwise it reads from each row as many
     * cells as there are column names.
     */
    private ArrayList<CommonData> parseRows(ResponseFrame response, String sql) {
        ArrayList<CommonData> retList = new ArrayList<CommonData>();

        try {
            if ((response.getBody() == null) || (response.getBody().length == 0)) {
                return retList;
            }

            ByteBuffer buffer = ByteBuffer.wrap(response.getBody());

            QueryResult rows = QueryResult.getRootAsQueryResult(buffer);

            String errMsg = rows.errorMessage();
            // The exception thrown here is caught by the catch below and rethrown with its message
            // wrapped again inside a second "failed to query sql" text.
            if (!errMsg.isEmpty()) {
                String errMsgCompose = String.format("failed to query sql:%s, reason:%s", sql, errMsg);
                logger.error(errMsgCompose);
                throw new JStrategyRuntimeException(errMsgCompose);
            }

            int colCount = rows.columnNamesLength();

            int rowCount = rows.rowsLength();

            for (int i = 0; i < rowCount; i++) {
                CommonData row = new CommonData();

                QueryRow rowObj = rows.rows(new QueryRow(), i);

                for (int j = 0; j < colCount; j++) {
                    QueryCell colObj = rowObj.cells(new QueryCell(), j);

                    // Cell j is stored under column name j: column names [a, b] and a row with
                    // cells [1, 2] give a row whose data maps a to 1 and b to 2.
                    row.getData().put(rows.columnNames(j), colObj.value());
                }

                retList.add(row);
            }

            return retList;
        } catch (Exception e) {
            String errMsgCompose = String.format("failed to query sql:%s, reason:%s", sql, e.getMessage());
            logger.error(errMsgCompose);
            throw new JStrategyRuntimeException(errMsgCompose);
        }
    }

    /**
     * Keys and values are sent as two parallel string lists, and their lengths are compared first,
     * so a mismatch fails before any request is built.
     */
    @Override
    public final ArrayList<CommonData> query(String sql, String[] keys, String[] values, int maxWaitInSec) {
        logger.debug(String.format("sql_statement:%s, name_list:%s, values_list:%s", sql,
                JStrategyUtils.join(keys, ","), JStrategyUtils.join(values, ",")));

        if (keys.length != values.length) {
            String errMsgCompose = String.format("key len : %d is not equal to value len :%d", keys.length, values.length);
            logger.error(errMsgCompose);
            throw new JStrategyRuntimeException(errMsgCompose);
        }

        FlatBufferBuilder fbbuilder = new FlatBufferBuilder(0);

        String requestFunctionName = "FDSvc_QueryFDDataByFBFormat";

        int[] keyComponent = new int[keys.length];
        int[] valueComponent = new int[values.length];

        for (int i = 0; i < keys.length; ++i) {
            keyComponent[i] = fbbuilder.createString(keys[i]);
        }

        // Each string is created before the vector that lists it, and both vectors and the SQL
        // string come before createSqlQueryRequest, since a FlatBuffers builder cannot nest these
        // objects.
        int keyVectorList = AlgoInstanceQueryRequest.createListVector(fbbuilder, keyComponent);

        for (int i = 0; i < values.length; ++i) {
            valueComponent[i] = fbbuilder.createString(values[i]);
        }

        int valueVectorList = AlgoInstanceQueryRequest.createListVector(fbbuilder, valueComponent);

        int sqlStatement = fbbuilder.createString(sql);

        int sqlFlatBuffers = AlgoInstanceQueryRequest.createSqlQueryRequest(fbbuilder, sqlStatement, keyVectorList, valueVectorList);
        fbbuilder.finish(sqlFlatBuffers);

        byte[] content = fbbuilder.sizedByteArray();

        // The timeout is given in seconds and converted to milliseconds, so 30 becomes 30000.
        ResponseFrame response = service.sendAndReceive(requestFunctionName, content, maxWaitInSec * 1000);
        if (response == null) {
            String errMsgCompose = String.format("can not get response in %d seconds when query %s",
                    maxWaitInSec, sql);
            logger.error(errMsgCompose);
            throw new JStrategyRuntimeException(errMsgCompose);
        } else {
            // Only return code 1 is treated as a service failure; any other code has its body
            // parsed as a QueryResult.
            if (response.getRetCode() == 1) {
                String errMsgCompose = "failed to get information, reason: " + new String(response.getBody());
                logger.error(errMsgCompose);
                throw new JStrategyRuntimeException(errMsgCompose);
            }

            return parseRows(response, sql);
        }
    }
}
