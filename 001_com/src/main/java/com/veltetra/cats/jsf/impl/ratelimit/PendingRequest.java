/*
 * One queued call: its callback, its payload and the permits it needs.
 */
package com.veltetra.cats.jsf.impl.ratelimit;

final class PendingRequest
{
    
    TaskExecutor callback;
    Object payload;
    int permits;
}
