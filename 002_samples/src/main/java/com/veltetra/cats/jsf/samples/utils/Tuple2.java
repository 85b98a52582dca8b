/*
 * Holds two values of independent types given at construction; there are no setters, so reads
 * return what was passed in.
 */
package com.veltetra.cats.jsf.samples.utils;

/**
 * 2-tuple data structure
 *
 * @param <A> 1st type
 * @param <B> 2nd type
 */
public class Tuple2<A, B>
{
	private A first;
	private B second;

	public Tuple2(A first, B second)
	{
		this.first = first;
		this.second = second;
	}

	/**
	 * The 1st tuple item
	 * @return 1st item
	 */
	public A item1()
	{
		return this.first;
	}

	/**
	 * The 2nd tuple item
	 * @return 2nd item
	 */
	public B item2()
	{
		return this.second;
	}
}
