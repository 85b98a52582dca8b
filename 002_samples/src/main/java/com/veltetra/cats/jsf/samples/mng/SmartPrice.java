/*
 * Immutable pair of a SmartPriceType and an integer offset; nothing in this class reads or
 * interprets either value.
 */
package com.veltetra.cats.jsf.samples.mng;

public class SmartPrice {

	private SmartPriceType _priceType;
	private int _offset = 0;

	public SmartPrice(SmartPriceType type, int offset) {
		_priceType = type;
		_offset = offset;
	}
	
	public SmartPriceType getPriceType() {
		return _priceType;
	}
	
	public int getOffset() {
		return _offset;
	}
}
