/*
 * Same entry as StrategyPlatformMain, except that JStrategyUtils.runStrategy receives true as its
 * second argument; checked exceptions from it propagate out of main.
 */
package com.veltetra.cats.jsfenter;

import com.veltetra.cats.jsf.impl.util.zmq.ZmqException;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.io.FileNotFoundException;

/**
 * Strategy platform entrance for debug.
 */
public class StrategyPlatformMaind{
	public static void main(String[] args) throws ClassNotFoundException, IllegalAccessException, InstantiationException, ZmqException, FileNotFoundException{
		JStrategyUtils.runStrategy(args, true);
	}
}
