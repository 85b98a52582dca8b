package com.veltetra.cats.jsf.samples.utils;

/**
 * 3-tuple data structure
 *
 * @param <A> 1st type
 * @param <B> 2nd type
 * @param <C> 3rd type
 */
public class Tuple3<A, B, C>
{
	/**
	 * The fields are set only in the constructor; there are no setters.
	 */
	private A first;
	private B second;
	private C third;

	public Tuple3(A first, B second, C third)
	{
		this.first = first;
		this.second = second;
		this.third = third;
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

	/**
	 * The 3rd tuple item
	 * @return 3rd item
	 */
	public C item3()
	{
		return this.third;
	}

	@Override
	public String toString()
	{
		// Null items are printed as "null".
		return "Tuple3{" + "a=" + first + ", b=" + second + ", c=" + third + '}';
	}
}
