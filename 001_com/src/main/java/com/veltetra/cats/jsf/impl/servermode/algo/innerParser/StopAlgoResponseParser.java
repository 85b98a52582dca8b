/*
 * Decodes the reply to an algo-instance stop into a StopAlgoResp, reading it as a LoginAck
 * FlatBuffer whose error code and message are the only fields used. A code that
 * JStrategyUtils.isNotZero reports as non-zero gives code 1 with the server's message; otherwise
 * the result is code 0 with empty text. Decoding exceptions are logged and returned as code 1 with
 * the exception message.
 */
package com.veltetra.cats.jsf.impl.servermode.algo.innerParser;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.StopAlgoResp;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.LoginAck;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.req.ResponseDecoder;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StopAlgoResponseParser extends ResponseDecoder {

    private Logger log = LoggerFactory.getLogger(DbAccounts.rootAccount);

    public StopAlgoResponseParser(final ResponseType responseType) {
        super(responseType);
    }

    private StopAlgoResp parseStopAlgoResp(final byte[] content) {
        ByteBuffer buffer = ByteBuffer.wrap(content);

        LoginAck ack = null;
        StopAlgoResp resp = null;
        try {
            ack = LoginAck.getRootAsLoginAck(buffer);
            if (JStrategyUtils.isNotZero(ack.getErrorCode())) {
                resp = new StopAlgoResp(1, ack.getErrorMsg());
            } else {
                resp = new StopAlgoResp(0, "");
            }

        } catch (Exception e) {
            log.error("failed to parser stop algo instance response : " + e.getMessage());
            resp = new StopAlgoResp(1, e.getMessage());
        }

        return resp;
    }

    /**
     * The type argument is ignored; every payload is read as a LoginAck.
     */
    @Override
    public final Response decode(final int type, final byte[] content) {
        return parseStopAlgoResp(content);
    }
}
