package com.veltetra.cats.jsf.impl.ratelimit;

/**
 * One queued submit. submit always sets permits to 1.
 */
final class PendingRequest
{
    
    ThrottleCallback callback;
    Object payload;
    int permits;
}
