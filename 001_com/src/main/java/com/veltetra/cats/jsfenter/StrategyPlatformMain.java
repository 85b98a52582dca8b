/*
 * Command-line entry that passes its arguments to JStrategyUtils.runStrategy with false as the
 * second argument; StrategyPlatformMaind differs only by passing true.
 */
package com.veltetra.cats.jsfenter;

import com.veltetra.cats.jsf.impl.util.zmq.ZmqException;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.io.FileNotFoundException;

/**
 * Strategy platform entrance.
 */
public class StrategyPlatformMain{
	public static void main(String[] args) throws ClassNotFoundException, IllegalAccessException, InstantiationException, ZmqException, FileNotFoundException{
		JStrategyUtils.runStrategy(args, false);
	}
}
