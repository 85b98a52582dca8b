/*
 * Polling thread that moves queued work along for the RateLimiters assigned to it. Each round, it
 * ticks every limiter to expire old usage, drains up to six queued requests from each, and then
 * sleeps. addLimiter adds a limiter under the same lock the loop iterates with, and links the
 * limiter back to this worker. requestStop ends the loop after the current round. About every 30
 * seconds, the loop logs how many requests it ran and how many submits were attempted, then resets
 * both counts.
 */
package com.veltetra.cats.jsf.impl.ratelimit;

import com.veltetra.cats.jsf.impl.util.DbAccounts;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ThrottleWorker extends Thread
{

    private static String logPrefix = "[RATELIMITER]";
    private static Logger logger = LoggerFactory.getLogger(DbAccounts.rootAccount);
    final AtomicLong tryCount = new AtomicLong(0);
    /**
     * volatile so that a requestStop call from another thread is seen by the loop.
     */
    private volatile boolean running = true;

    private final ArrayList<RateLimiter> limiters = new ArrayList<RateLimiter>();


    final void addLimiter(RateLimiter limiter)
    {
        synchronized (this.limiters) {
            this.limiters.add(limiter);
            limiter.setWorker(this);
        }
    }


    @Override
    public final void run()
    {

        int sleepms = 10;
        int nilCounter = 0;
        long lastReport = RateLimitManager.currentTime();
        long counter = 0;
        while (this.running) {
            long thisRound = RateLimitManager.currentTime();
            if (thisRound - lastReport > 30000) {
                logger.info(logPrefix + "DelayTaskExecThread[{}]: event_handled_since_last={}, try_times_since_last={}, sleep_ms={}, current_ms={}",
                        this, counter, this.tryCount, sleepms, lastReport);
                lastReport = thisRound;
                counter = 0;
                this.tryCount.set(0);
            }

            boolean idle = true;
            synchronized (this.limiters) {
                for (RateLimiter borrower : this.limiters) {
                    final long ts = RateLimitManager.currentTime();
                    borrower.tick(ts);
                    int ret = borrower.drain(ts);
                    // When every drain succeeds, the first call plus five in the loop run six
                    // requests. The rest of that limiter's queue then waits for the next round, so
                    // later limiters in the list still get a turn.
                    for (int i = 5; ret > 0 && i > 0; --i) {
                        counter += ret;
                        ret = borrower.drain(ts);
                        idle = false;
                    }
                    // the sixth drain, when it ran one, is counted too
                    if (ret > 0) {
                        counter += ret;
                    }
                }
            }
            // poll fast while work is flowing, back off after 500 idle rounds
            if (!idle) {
                nilCounter = 0;
                sleepms = 1;
            }
            else {
                // nilCounter keeps growing past 500, but it has no further effect until a busy
                // round resets it.
                ++nilCounter;
                if (nilCounter >= 500) {
                    sleepms = 10;
                }
            }

            try {
                Thread.sleep(sleepms);
            }
            catch (InterruptedException inte) {
                inte.printStackTrace();
            }
        }
    }


    final void requestStop()
    {
        this.running = false;
    }
}
