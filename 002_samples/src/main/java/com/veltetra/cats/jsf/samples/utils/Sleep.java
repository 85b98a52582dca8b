/*
 * Sleeps without a checked exception: an interrupt cuts the sleep short and the thread's interrupt
 * flag is set again before returning.
 */
package com.veltetra.cats.jsf.samples.utils;

/**
 * Sleep without a checked exception
 */
public class Sleep
{
	/**
	 * Sleep the current thread
	 * @param millis Milliseconds, e.g. 1000
	 */
	public static void sleep(long millis)
	{
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Returns early and keeps the interrupt for the caller's thread.
			Thread.currentThread().interrupt();
		}
	}
}
