package com.veltetra.cats.jsf.impl.clientmode.objectparser;

import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SubscriberedObject;
import com.veltetra.cats.jsf.impl.util.zmq.sub.ObjectParser;

/**
 * Parser for TradeData.
 *
 */
public final class TradeUpdateParser implements ObjectParser {

    /**
     * Parse the data content and get the instance of SubscriberedObject.
     *
     * @param topic topic of the published object
     * @param content detail data of the published object
     * @return the instance of subscribed object
     */
    @Override
    public final SubscriberedObject parse(String topic, byte[] content) {
        // Only the first trade parsed from the content is returned. Any further trades in the same
        // message are dropped.
        return TradeDataParser.parseTrades(content).get(0);
    }
}
