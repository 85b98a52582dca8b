/*
 * Holds one strategy, set by init, and hands out its logger; call init before getLogger.
 */
package com.veltetra.cats.jsf.samples.utils;

import com.veltetra.cats.jsf.api.strategyframework.JStrategy;

import org.slf4j.Logger;

public class JSWrapper
{
	private static JStrategy _JS;

	public static void init(JStrategy js)
	{
		_JS = js;
	}

	public static Logger getLogger()
	{
		return _JS.getLogger();
	}
}
