package com.veltetra.cats.jsf.samples.twap;

public class SequenceId
{
	private int _id = 0;

	/**
	 * Next id
	 * @return E.g. 1
	 */
	public int nextId()
	{
		// Locking on this keeps the increment and read atomic across threads; the first call
		// returns 1.
		synchronized (this) {
			_id++;
			return _id;
		}
	}
}
