/*
 * Handle for one request; its ID matches the callbacks' id argument.
 */
package com.veltetra.cats.jsf.samples.mng;

public interface OMHandle {
	String getID();
	void release();
}
