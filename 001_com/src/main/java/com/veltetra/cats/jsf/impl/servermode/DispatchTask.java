package com.veltetra.cats.jsf.impl.servermode;

import com.veltetra.cats.jsf.impl.util.MessageBus;
import com.veltetra.cats.jsf.impl.util.zmq.req.PendingRequest;

/**
 * async dispatch task.
 */
public final class DispatchTask {
    public String functionName;
    public byte[] payload;
    public PendingRequest request;
    public Object context;
    /**
     * Each task carries its own bus, which RequestDispatcher sends on.
     */
    public MessageBus client;
}
