/*
 * Three int state codes; as compile-time constants, they are inlined into the code that uses them.
 */
package com.veltetra.cats.jsf.impl.util.zmq.util;

/**
 * RoutineThread的状态值
 */
public final class ThreadState{
	public static final int RUNNING = 0;
	public static final int STOP_REQUESTED = 1;
	public static final int STOPPED = 2;
}
