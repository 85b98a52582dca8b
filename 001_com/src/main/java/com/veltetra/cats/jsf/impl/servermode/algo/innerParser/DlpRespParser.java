/*
 * Decodes a DLP response FlatBuffer into a DLPResp carrying the request id, return code, error
 * text and result. Any exception raised while reading the message is logged and replaced by a
 * DLPResp with an empty request id, return code -1, the exception message and an empty result.
 * Read errors therefore come back as a response instead of being thrown.
 */
package com.veltetra.cats.jsf.impl.servermode.algo.innerParser;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.DLPResp;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.DlpRespMsg;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.req.ResponseDecoder;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DlpRespParser extends ResponseDecoder {

    private Logger log = LoggerFactory.getLogger(DbAccounts.rootAccount);

    public DlpRespParser(final ResponseType responseType) {
        super(responseType);
    }

    private DLPResp parseDlpResp(final byte[] content) {
        ByteBuffer buffer = ByteBuffer.wrap(content);

        DlpRespMsg dlpRespMsg = null;
        DLPResp resp = null;
        try {
            dlpRespMsg = DlpRespMsg.getRootAsDlpRespMsg(buffer);
            resp = new DLPResp(dlpRespMsg.reqId(), dlpRespMsg.retCode(), dlpRespMsg.errMsg(), dlpRespMsg.result());
        } catch (Exception e) {
            log.error("failed to parser DLP response : " + e.getMessage());
            resp = new DLPResp("", -1, e.getMessage(), "");
        }

        return resp;
    }

    /**
     * The type argument is ignored; every payload is read as a DlpRespMsg.
     */
    @Override
    public final Response decode(final int type, final byte[] content) {
        return parseDlpResp(content);
    }
}
