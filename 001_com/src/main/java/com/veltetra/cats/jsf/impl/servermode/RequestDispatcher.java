/*
 * Runs queued DispatchTask objects as a TaskExecutor: execute casts its argument to DispatchTask,
 * then calls sendAsync on that task's own client.
 */
package com.veltetra.cats.jsf.impl.servermode;

import com.veltetra.cats.jsf.impl.ratelimit.TaskExecutor;

/**
 * asynchronous dispatcher.
 */
public final class RequestDispatcher implements TaskExecutor {
    @Override
    public final void execute(Object task) {
        DispatchTask dispatchTask = (DispatchTask) task;
        dispatchTask.client.sendAsync(dispatchTask.functionName,
                dispatchTask.payload, dispatchTask.request, dispatchTask.context);
    }
}
