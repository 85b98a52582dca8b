package com.veltetra.cats.jsf.impl.ratelimit;

public class RateLimitException extends RuntimeException
{

    public RateLimitException(String message)
    {
        super(message);
    }


    /**
     * This no-argument form is what start throws on a second call.
     */
    public RateLimitException()
    {
        this("Duplicate Initialize");
    }

}
