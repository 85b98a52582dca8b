/*
 * Counts permits used in a sliding one-second window against permitsPerWindow. submit runs a
 * callback at once when a permit is free and queues it otherwise. The owning ThrottleWorker calls
 * tick to expire old usage and drain to run queued requests in FIFO order as capacity returns.
 * historyLock guards history and usedInWindow, and pendingLock guards the queue; drain takes
 * historyLock inside pendingLock. setWorker must run before submit, because submit counts each
 * attempt on the worker.
 */
package com.veltetra.cats.jsf.impl.ratelimit;

import com.veltetra.cats.jsf.impl.util.DbAccounts;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * a single bucket rate limiter
 */
public final class RateLimiter
{

    private static String LOG_PREFIX = "[RATELIMITER]";
    private static Logger LOG = LoggerFactory.getLogger(DbAccounts.rootAccount);

    private final String name;
    private final int permitsPerWindow;
    /**
     * Oldest first. usedInWindow always equals the sum of these amounts, because recordUsage and
     * expireOld change the list and the total together.
     */
    private final LinkedList<UsageRecord> history = new LinkedList<>();
    private final LinkedList<PendingRequest> pending = new LinkedList<>();
    private final Object historyLock = new Object();
    private final Object pendingLock = new Object();
    private long usedInWindow;
    /**
     * Once set, every submit queues instead of trying for a permit, so new calls cannot overtake
     * waiting ones. drain clears it when it finds the queue empty.
     */
    private boolean throttling;
    private boolean paused = false;
    private final long windowMs = 1000;
    private final AtomicInteger pendingCount = new AtomicInteger(0);
    private ThrottleWorker worker;


    RateLimiter(String name, int permitsPerWindow)
    {
        this.name = name;
        this.permitsPerWindow = permitsPerWindow;
    }

    
    public final void submit(final TaskExecutor callback, final Object payload)
    {
        // Feeds the worker's 30-second report. It fails if setWorker has not run yet.
        worker.tryCount.addAndGet(1);

        boolean accepted = false;
        // The check and the record of a permit are one step under historyLock, which drain takes
        // too, so two submits never both take the last permit.
        synchronized (this.historyLock) {
            if (!this.throttling) {
                final long now = RateLimitManager.currentTime();
                this.expireOld(now);
                if (this.hasCapacity(1)) {
                    accepted = true;
                    this.recordUsage(now, 1);
                }
            }
        }

        if(accepted) {
            callback.execute(payload);
        }
        else {
            this.throttling = true;
            PendingRequest request = new PendingRequest();
            request.callback = callback;
            request.payload = payload;
            request.permits = 1;
            synchronized (this.pendingLock) {
                if (this.pending.size() == 0) {
                    LOG.info(LOG_PREFIX + "Begin Throttling[{}][{}]", this, this.name);
                }
                this.pendingCount.addAndGet(1);
                this.pending.addLast(request);
            }
        }
    }


    /**
     * @param ts current time in milliseconds
     * @return int: -1: no elements pending. 1: elements processed, 0: no elements processed
     */
    final int drain(final long ts)
    {
        synchronized (this.pendingLock) {
            // An empty queue ends throttling, so the next submit tries for a permit directly
            // again.
            if (this.pending.size() <= 0) {
                this.throttling = false;
                return -1;
            }
            // Only the head is tried, so a request at the front that cannot fit holds back
            // everything behind it.
            final PendingRequest request = this.pending.peekFirst();
            boolean granted;
            synchronized (this.historyLock) {
                granted = this.hasCapacity(request.permits);
                if (granted) {
                    this.recordUsage(ts, request.permits);
                }
            }
            if (granted) {
                this.pending.removeFirst();
                this.pendingCount.addAndGet(-request.permits);
                if (this.pending.size() == 0) {
                    LOG.info(LOG_PREFIX + "End Throttling[{}][{}]", this, this.name);
                }
                // The callback runs while pendingLock is still held, so a concurrent submit that
                // has to queue waits until it returns.
                request.callback.execute(request.payload);
                return 1;
            }
            return 0;
        }
    }


    private boolean hasCapacity(final int permits)
    {
        // With permitsPerWindow 3 and 3 used, 3 + 1 > 3 and the request fails. When usedInWindow
        // is 0, any request passes, even one larger than the limit.
        return 0L == this.usedInWindow ||
               this.usedInWindow + permits <= this.permitsPerWindow;
    }


    private void recordUsage(final long now, final int permits)
    {
        synchronized (this.historyLock) {
            this.usedInWindow += permits;
            int remaining = permits;
            long ts = now;
            // Usage larger than one window is spread over later windows. For example, 7 permits at
            // t=1000 with a limit of 3 give the records (1000,3), (2000,3) and (3000,1), so the 7
            // permits expire over three seconds.
            while (remaining > 0) {
                if (remaining > this.permitsPerWindow) {
                    this.history.addLast(new UsageRecord(ts, this.permitsPerWindow));
                    remaining -= this.permitsPerWindow;
                    ts += this.windowMs;
                }
                else {
                    this.history.addLast(new UsageRecord(ts, remaining));
                    remaining = 0;
                }
            }
        }
    }


    private void expireOld(final long now)
    {
        final long leastTs = now - this.windowMs;
        synchronized (this.historyLock) {
            // A record exactly one window old expires: with now at 5000, a record at 4000 is
            // dropped and one at 4001 stays.
            while (this.history.size() > 0 && this.history.peekFirst().timestamp <= leastTs) {
                final int usage = this.history.peekFirst().amount;
                this.usedInWindow -= usage;
                this.history.removeFirst();
            }
        }
    }


    final void tick(long now)
    {
        this.expireOld(now);
    }


    public final void setWorker(ThrottleWorker worker) {
        this.worker = worker;
    }
}
