package com.veltetra.cats.jsf.impl.ratelimit;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Static owner of the shared coarse clock and the worker threads. start must run once before any
 * limiter is created.
 */
public final class RateLimitManager
{

    private static boolean started = false;
    private static int threadCount = 0;
    private static final AtomicInteger counter = new AtomicInteger();
    private static Thread clockThread;
    private static ThrottleWorker[] workers;


    /**
     * Refreshed about every 10 ms by the clock thread. It reads 0 until the first tick.
     */
    private static volatile long nowMillis;


    /**
     * @return the current system time in millisecond
     */
    public static long currentTime()
    {
        return nowMillis;
    }


    /**
     * start ratelimit manager
     * 
     * @throws RateLimitException
     */
    public static void start()
    throws RateLimitException
    {
        if (started) {
            throw new RateLimitException();
        }

        // Daemon thread, so it never keeps the JVM alive. stop() leaves it running.
        clockThread = new Thread(()-> {
            while(true) {
                try {
                    Thread.sleep(10);
                } catch(InterruptedException inte) {
                    inte.printStackTrace();
                }
                nowMillis = System.currentTimeMillis();
            }
        });
        clockThread.setDaemon(true);
        clockThread.start();

        // only 1 worker thread
        threadCount = 1;
        workers = new ThrottleWorker[threadCount];
        for (int i = 0; i < threadCount; ++i) {
            workers[i] = new ThrottleWorker();
            workers[i].start();
        }

        // Set last, so createLimiter keeps failing until the workers exist.
        started = true;
    }


    public static void stop()
    {
        // All workers are signalled before any is joined, so they wind down together. Each one
        // notices within one sleep interval.
        for (ThrottleWorker worker : workers) {
            worker.requestStop();
        }
        for (ThrottleWorker worker : workers) {
            try {
                worker.join();
            } catch(InterruptedException inte) {
                inte.printStackTrace();
            }
        }
        started = false;
    }


    /**
     * create one rate limiter
     * 
     * @param limiterName rate limiter name
     * @param permitsPerWindow how many permits per second window
     * @return a rate limiter to acquire
     * @throws NotInitializedException
     */
    public static RateLimiter createLimiter(String limiterName, int permitsPerWindow)
    {
        if (!started) {
            throw new NotInitializedException();
        }

        RateLimiter limiter = new RateLimiter(limiterName, permitsPerWindow);
        int index = counter.getAndIncrement();
        // Round-robin assignment. With a single worker, every limiter goes to it.
        workers[index % threadCount].addLimiter(limiter);

        return limiter;
    }

}
