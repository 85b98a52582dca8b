/*
 * Decodes the reply to an algo-instance start, read as an ExtendedOrderRecord FlatBuffer, into a
 * StartAlgoResp. A non-zero error code gives code 1, the server's error message and an empty
 * instance id. Otherwise code 0 carries the new algo instance id. A decoding exception is logged
 * and turned into code 1 with the exception message, so decode returns such errors instead of
 * throwing them.
 */
package com.veltetra.cats.jsf.impl.servermode.algo.innerParser;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.StartAlgoResp;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.ExtendedOrderRecord;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.req.ResponseDecoder;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StartAlgoResponseParser extends ResponseDecoder {

    private Logger log = LoggerFactory.getLogger(DbAccounts.rootAccount);

    public StartAlgoResponseParser(final ResponseType responseType) {
        super(responseType);
    }

    private StartAlgoResp parseStartAlgoResp(final byte[] content) {
        ByteBuffer buffer = ByteBuffer.wrap(content);

        ExtendedOrderRecord algoInstanceStart = null;
        StartAlgoResp resp = null;
        try {
            algoInstanceStart = ExtendedOrderRecord.getRootAsExtendedOrderRecord(buffer);
            if (JStrategyUtils.isNotZero(algoInstanceStart.getErrorCode())) {
                resp = new StartAlgoResp(1, "", algoInstanceStart.getErrorMsg());
            } else {
                resp = new StartAlgoResp(0, algoInstanceStart.getAlgoInstanceId(), "");
            }

        } catch (Exception e) {
            log.error("failed to parser start algo instance response : " + e.getMessage());
            resp = new StartAlgoResp(1, "", e.getMessage());
        }

        return resp;
    }

    /**
     * The type argument is ignored; every payload is decoded as a start reply.
     */
    @Override
    public final Response decode(final int type, final byte[] content) {
        return parseStartAlgoResp(content);
    }
}
