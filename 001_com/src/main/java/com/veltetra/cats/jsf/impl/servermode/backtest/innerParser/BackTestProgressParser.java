/*
 * Decodes a back-test progress event payload into a BackTestProgressUpdate, for the subscription
 * that subscribeAllProgressUpdates registers. parse wraps the bytes, reads them as a
 * PortfolioSaveRequestFb root and copies eight fields across. Any failure while reading is
 * rethrown as JStrategyRuntimeException carrying only the original message, so unlike the reply
 * decoders it does not return an error object.
 */
package com.veltetra.cats.jsf.impl.servermode.backtest.innerParser;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.BackTestProgressUpdate;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SubscriberedObject;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.PortfolioSaveRequestFb;
import com.veltetra.cats.jsf.impl.util.zmq.sub.ObjectParser;

import java.nio.ByteBuffer;

public final class BackTestProgressParser implements ObjectParser {

    /**
     * @param b
     * @return
     */
    private static BackTestProgressUpdate parseProgressUpdate(byte[] b) {

        // ByteBuffer.wrap shares the array instead of copying it, so the bytes must stay unchanged
        // while the fields are read.
        ByteBuffer bb = ByteBuffer.wrap(b);
        try {

            BackTestProgressUpdate update = new BackTestProgressUpdate();

            PortfolioSaveRequestFb frame = PortfolioSaveRequestFb.getRootAsPortfolioSaveRequestFb(bb);
            update.catsAcct = frame.catsAcct();
            update.algoId = frame.algoId();
            update.algoInstanceId = frame.algoInstanceId();
            update.clAlgoInstanceId = frame.clAlgoInstanceId();
            update.currentPlayingDay = frame.currentPlayingDay();
            update.isDone = frame.isDone();
            update.retCode = frame.retCode();
            update.errMsg = frame.errMsg();

            return update;

        } catch (Exception ex) {
            throw new JStrategyRuntimeException("failed to parser newStockUpdateData: " + ex.getMessage());
        }
    }

    /**
     * @param functionName
     * @param bytes
     * @return
     */
    @Override
    public final SubscriberedObject parse(String functionName, byte[] bytes) {
        return parseProgressUpdate(bytes);
    }
}
