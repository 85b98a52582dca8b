/*
 * Declares the one callback that runs a permitted task with its payload.
 */
package com.veltetra.cats.jsf.impl.ratelimit;

/**
 * Work run once its permit is granted, either on the submitting thread or later on the worker
 * thread.
 */
public interface TaskExecutor
{
    void execute(Object payload);
}
