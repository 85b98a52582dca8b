/*
 * Holds the ZMQ service client and logger given to its constructor, with no further state or
 * behaviour.
 */
package com.veltetra.cats.jsf.impl.servermode.algo;

import com.veltetra.cats.jsf.impl.util.AbstractZmqService;

import org.slf4j.Logger;

public final class AlgoContext
{
    private AbstractZmqService client;
    private Logger logger;
    public AlgoContext(AbstractZmqService client,Logger logger){
        this.logger = logger;
        this.client = client;
    }

}
