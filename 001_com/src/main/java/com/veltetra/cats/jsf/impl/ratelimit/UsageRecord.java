/*
 * One history entry: the permits recorded at a millisecond timestamp.
 */
package com.veltetra.cats.jsf.impl.ratelimit;

final class UsageRecord
{

    long timestamp;
    int amount;


    public UsageRecord(final long timestamp, final int amount) {
        this.timestamp = timestamp;
        this.amount = amount;
    }
}
