/*
 * Checks that RateLimitManager refuses a second start and that a limiter created with 2 permits
 * lets two submits run at once and holds the third back. The third runs on another thread at least
 * 500 ms after the first.
 */
package com.veltetra.cats.jsf.impl.ratelimit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class RateLimiterTest
{
	@Test
	void permitsBeyondTheWindowWaitForTheNextSecond() throws Exception
	{
		RateLimitManager.start();
		try
		{
			assertThrows(RateLimitException.class, RateLimitManager::start);
			// currentTime stays 0 until the manager's clock has ticked, so the test waits before
			// creating a limiter that measures its window on that clock.
			while (RateLimitManager.currentTime() == 0)
			{
				Thread.sleep(5);
			}
			RateLimiter limiter = RateLimitManager.createLimiter("test", 2);
			List<Thread> ran = new CopyOnWriteArrayList<>();
			List<Long> at = new CopyOnWriteArrayList<>();
			for (int i = 0; i < 3; i++)
			{
				limiter.submit(payload -> {
					ran.add(Thread.currentThread());
					at.add(System.currentTimeMillis());
				}, null);
			}
			// two permits a second run at once on the caller, the third is held back to the next window
			assertEquals(2, ran.size());
			long begin = System.currentTimeMillis();
			while (ran.size() < 3 && System.currentTimeMillis() - begin < 5000)
			{
				Thread.sleep(10);
			}
			assertEquals(3, ran.size());
			assertNotSame(Thread.currentThread(), ran.get(2));
			// the window is measured on the manager's coarse clock, so allow it to lag
			long gap = at.get(2) - at.get(0);
			assertTrue(gap >= 500, "third permit after " + gap + " ms");
		}
		finally
		{
			// stop in finally keeps the manager from staying started, which would make the next
			// start throw RateLimitException.
			RateLimitManager.stop();
		}
	}
}
