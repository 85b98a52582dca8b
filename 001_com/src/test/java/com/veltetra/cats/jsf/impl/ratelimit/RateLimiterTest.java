package com.veltetra.cats.jsf.impl.ratelimit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class RateLimiterTest
{
	@Test
	void permitsBeyondTheWindowWaitForTheNextSecond() throws Exception
	{
		RateLimitManager.start2();
		assertThrows(RateLimitException.class, RateLimitManager::start2);
		Thread.sleep(50);
		RateLimiter limiter = RateLimitManager.createLimiter("test", 2);
		List<Thread> ran = new CopyOnWriteArrayList<>();
		long begin = System.currentTimeMillis();
		for (int i = 0; i < 3; i++)
		{
			limiter.submit(payload -> ran.add(Thread.currentThread()), null);
		}
		// two permits a second run at once on the caller, the third is held back
		assertEquals(2, ran.size());
		Thread.sleep(600);
		assertEquals(2, ran.size());
		while (ran.size() < 3 && System.currentTimeMillis() - begin < 3000)
		{
			Thread.sleep(10);
		}
		assertEquals(3, ran.size());
		assertNotSame(Thread.currentThread(), ran.get(2));
		RateLimitManager.stop();
	}
}
