/*
 * Decodes the reply to a start-back-test request into a StartAlgoBackTestResp. decode reads the
 * bytes as a PurchaseNewStockRequest root and copies retCode, errMsg, algoId and algoInstanceId;
 * the result code comes from the message body. If reading fails inside the try, the error is
 * logged and a response with code 1, the exception message and empty ids is returned instead of
 * being thrown.
 */
package com.veltetra.cats.jsf.impl.servermode.backtest.innerParser;

import com.veltetra.cats.jsf.api.common.objectdefine.Response;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.StartAlgoBackTestResp;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.PurchaseNewStockRequest;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.req.ResponseDecoder;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StartAlgoBackTestParser extends ResponseDecoder {

    /** Logger: logger. */
    private Logger logger;

    /**
     * @param requiredResponseType
     */
    public StartAlgoBackTestParser(ResponseType requiredResponseType) {
        super(requiredResponseType);
        // The logger is looked up by the name held in DbAccounts.rootAccount, as in the other two
        // reply decoders.
        logger = LoggerFactory.getLogger(DbAccounts.rootAccount);
    }

    /**
     * @param b
     * @return
     */
    private StartAlgoBackTestResp parseStartAlgoResp(byte[] b) {

        ByteBuffer bb = ByteBuffer.wrap(b);
        try {
            PurchaseNewStockRequest msg = PurchaseNewStockRequest.getRootAsPurchaseNewStockRequest(bb);
            StartAlgoBackTestResp resp = new StartAlgoBackTestResp(
                    msg.retCode(),
                    msg.errMsg(),
                    msg.algoId(),
                    msg.algoInstanceId());
            return resp;
        } catch (Exception e) {
            String logInfo = "failed to parser start algo back test response : " + e.getMessage();
            logger.error(logInfo);
            return new StartAlgoBackTestResp(1, e.getMessage(), "", "");
        }
    }

    /**
     * @param retCode
     * @param messages
     * @return
     */
    @Override
    public final Response decode(int retCode, byte[] messages) {
        return parseStartAlgoResp(messages);
    }
}
