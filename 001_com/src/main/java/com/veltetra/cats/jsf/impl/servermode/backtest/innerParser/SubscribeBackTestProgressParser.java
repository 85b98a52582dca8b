/*
 * Decodes the reply to a progress-subscription request into a SubscribeAlgoBackTestProgressResp.
 * The bytes are read as a StopPurchaseNewStockRequest root, and the message's retCode is reduced
 * to 1 or 0, with errMsg passed through either way. decode hands its retCode argument on, but the
 * code tested is the one read from inside the message.
 */
package com.veltetra.cats.jsf.impl.servermode.backtest.innerParser;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.SubscribeAlgoBackTestProgressResp;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.StopPurchaseNewStockRequest;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.req.ResponseDecoder;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SubscribeBackTestProgressParser extends ResponseDecoder {

    /** Logger: logger. */
    private Logger logger;

    /**
     * @param requiredResponseType
     */
    public SubscribeBackTestProgressParser(ResponseType requiredResponseType) {
        super(requiredResponseType);
        logger = LoggerFactory.getLogger(DbAccounts.rootAccount);
    }

    /**
     * @param retCode
     * @param b
     * @return
     */
    private SubscribeAlgoBackTestProgressResp parseSubscribeResp(int retCode, byte[] b) {

        ByteBuffer bb = ByteBuffer.wrap(b);
        try {
            StopPurchaseNewStockRequest msg = StopPurchaseNewStockRequest.getRootAsStopPurchaseNewStockRequest(bb);
            // Any code that JStrategyUtils.isNotZero reports as nonzero becomes 1, so the specific
            // value is lost. A message retCode of 7 yields a response code of 1, and 0 yields 0
            // with the message's errMsg still attached.
            boolean isNZ = JStrategyUtils.isNotZero(msg.retCode());
            if (isNZ) {
                String errMsg = msg.errMsg();
                return new SubscribeAlgoBackTestProgressResp(1, errMsg);
            } else {
                return new SubscribeAlgoBackTestProgressResp(0, msg.errMsg());
            }
        } catch (Exception e) {
            String logInfo = "failed to parser start algo back test response : " + e.getMessage();
            logger.error(logInfo);
            // As in the start and stop decoders, a decode failure gives code 1.
            return new SubscribeAlgoBackTestProgressResp(1, e.getMessage());
        }
    }

    /**
     * @param retCode
     * @param messages
     * @return
     */
    @Override
    public final Response decode(int retCode, byte[] messages) {
        return parseSubscribeResp(retCode, messages);
    }
}
