/*
 * Price kinds a SmartPrice can carry, including NONE.
 */
package com.veltetra.cats.jsf.samples.mng;

public enum SmartPriceType {
	LASTPRICE,
	PENDINGPRICE,
	EATINGPRICE,
	NONE
}
