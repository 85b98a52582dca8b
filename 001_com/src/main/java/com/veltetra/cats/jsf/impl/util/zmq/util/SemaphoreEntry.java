/*
 * Bundles a Semaphore with a name and an acquired flag; the constructor stores all three public
 * fields unchanged.
 */
package com.veltetra.cats.jsf.impl.util.zmq.util;

import java.util.concurrent.Semaphore;

/**
 * 信号量及其状态
 */
public final class SemaphoreEntry{
	public boolean acquired;
	public String name;
	public Semaphore semaphore;

	public SemaphoreEntry(boolean acquired, String name, Semaphore semaphore){
		this.acquired = acquired;
		this.name = name;
		this.semaphore = semaphore;
	}
}
