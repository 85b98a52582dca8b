/*
 * Decodes the reply to a stop-back-test request into a StopAlgoBackTestResp holding a result code
 * and a message. The bytes are read as a SubscribeRequestTable root, and only retCode and errMsg
 * are taken from it. A failure while reading is logged and turned into a response with code 1 and
 * the exception message, rather than being thrown to the caller.
 */
package com.veltetra.cats.jsf.impl.servermode.backtest.innerParser;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.StopAlgoBackTestResp;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.SubscribeRequestTable;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.req.ResponseDecoder;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StopAlgoBackTestParser extends ResponseDecoder {

    /** Logger: logger. */
    private Logger logger;

    /**
     * @param requiredResponseType
     */
    public StopAlgoBackTestParser(ResponseType requiredResponseType) {
        super(requiredResponseType);
        logger = LoggerFactory.getLogger(DbAccounts.rootAccount);
    }

    /**
     * @param b
     * @return
     */
    private StopAlgoBackTestResp parseStopAlgoResp(byte[] b) {

        // ByteBuffer.wrap shares the array, so the bytes must stay unchanged until both fields are
        // read.
        ByteBuffer bb = ByteBuffer.wrap(b);
        try {
            SubscribeRequestTable msg = SubscribeRequestTable.getRootAsSubscribeRequestTable(bb);
            StopAlgoBackTestResp resp = new StopAlgoBackTestResp(
                    msg.retCode(),
                    msg.errMsg());
            return resp;
        } catch (Exception e) {
            String logInfo = "failed to parser stop algo back test response : " + e.getMessage();
            logger.error(logInfo);
            return new StopAlgoBackTestResp(1, e.getMessage());
        }
    }

    /**
     * @param retCode
     * @param messages
     * @return
     */
    @Override
    public final Response decode(int retCode, byte[] messages) {
        return parseStopAlgoResp(messages);
    }
}
