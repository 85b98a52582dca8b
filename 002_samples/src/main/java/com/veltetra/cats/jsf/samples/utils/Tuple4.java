/*
 * Holds four values of independent types given at construction, with read accessors for the first,
 * third and fourth. There are no setters, so each read returns what the constructor was given.
 */
package com.veltetra.cats.jsf.samples.utils;

/**
 * 4-tuple data structure
 *
 * @param <A> 1st type
 * @param <B> 2nd type
 * @param <C> 3rd type
 * @param <D> 4th type
 */
public class Tuple4<A, B, C, D>
{
	private A first;
	private B second;
	private C third;
	private D fourth;

	public Tuple4(A first, B second, C third, D fourth)
	{
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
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
	 * The 3rd tuple item
	 * @return 3rd item
	 */
	public C item3()
	{
		return this.third;
	}

	/**
	 * The 4th tuple item
	 * @return 4th item
	 */
	public D item4()
	{
		return this.fourth;
	}
}
