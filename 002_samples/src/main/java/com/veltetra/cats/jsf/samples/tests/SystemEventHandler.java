/*
 * Logs each system event notification at warn level, naming the event through its toString form;
 * it needs only a logger.
 */
package com.veltetra.cats.jsf.samples.tests;

import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SystemEventType;

import org.slf4j.Logger;

class SystemEventHandler implements SubscriberHandler<SystemEventType> {
    private Logger logger;

    @Override
    public void work(SystemEventType systemEventType, Object arg) {
        logger.warn(String.format("System event %s happened", systemEventType.toString()));
    }

    public SystemEventHandler(Logger logger) {
        this.logger = logger;
    }
}
