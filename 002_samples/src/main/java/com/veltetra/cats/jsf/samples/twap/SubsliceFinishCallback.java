package com.veltetra.cats.jsf.samples.twap;

/**
 * Subslice's callback function
 */
public interface SubsliceFinishCallback
{
	/**
	 * Call this function when the subslice has finished execution
	 * @param sliceId Slice id
	 * @param status Status
	 */
	void onSubsliceFinish(String sliceId, int status);
}
