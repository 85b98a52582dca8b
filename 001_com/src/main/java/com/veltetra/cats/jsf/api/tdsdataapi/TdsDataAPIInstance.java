package com.veltetra.cats.jsf.api.tdsdataapi;

import com.veltetra.cats.jsf.impl.tdsdata.TdsDataApiImpl;

/**
 * This class is used for creating an instance of TdsDataAPI.
 *
 * example code:
<pre> {@code
 * TdsDataAPI api = TdsDataAPIInstance.getNewInstance();
 * api.init(new TdsDataAPIParam("203.0.113.10", 18100, 18101));
 * // ... write your codes
 *
 * // finish the call
 * api.fini();
 }</pre>
 *
 */
public class TdsDataAPIInstance {
	/**
	 * use this method to create a new instance
	 *
	 * @return a new TdsDataAPI instance
	 */
	public static TdsDataAPI getNewInstance() {
		// Each call hands back an instance that must be passed to init before use and to fini when
		// done.
		return TdsDataApiImpl.create();
	}

}
