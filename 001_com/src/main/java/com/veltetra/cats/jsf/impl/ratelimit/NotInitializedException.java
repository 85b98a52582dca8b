package com.veltetra.cats.jsf.impl.ratelimit;

/**
 * Thrown by createLimiter when it is called before RateLimitManager.start.
 */
public final class NotInitializedException extends RateLimitException
{

    public NotInitializedException()
    {
        super("Module not Initialized.");
    }
}
