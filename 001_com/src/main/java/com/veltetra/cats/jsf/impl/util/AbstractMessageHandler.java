/*
 * Base for per-symbol bar callbacks: subclasses implement onMessage and reach the owning service
 * and logger through the public fields that the constructor fills.
 */
package com.veltetra.cats.jsf.impl.util;

import com.veltetra.cats.jsf.impl.util.hismd.BarPeriod;

import org.slf4j.Logger;

public abstract class AbstractMessageHandler {

    public AbstractZmqService service;
    public Logger logger;

    private String name;

    public AbstractMessageHandler(AbstractZmqService service, Logger logger, String name) {
        this.service = service;
        this.logger = logger;
        this.name = name;
    }

    public abstract void onMessage(String symbol, BarPeriod barPeriod);

}
