/*
 * Holds the arguments of one asynchronous send, which RequestDispatcher.execute passes unchanged
 * to client.sendAsync.
 */
package com.veltetra.cats.jsf.impl.servermode;

import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.zmq.req.HandlerBinding;

/**
 * async dispatch task.
 */
public final class DispatchTask {
    public String functionName;
    public byte[] payload;
    public HandlerBinding request;
    public Object context;
    public AbstractZmqService client;
}
