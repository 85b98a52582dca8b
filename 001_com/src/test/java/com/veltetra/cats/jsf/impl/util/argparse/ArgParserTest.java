/*
 * Checks ArgParser, whose registered names and parsed values are static and so shared across
 * tests. A list of names is registered before each test. parseArgs must then see name-value pairs
 * that include every required name, and getValue keeps the first value of a repeated name and
 * reads an empty string for a name that was not given or not registered.
 */
package com.veltetra.cats.jsf.impl.util.argparse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ArgParserTest
{
	private static final String[] REQUIRED = {"--jarname", "--classname", "--reqport", "--subport", "--mode"};
	private static final String[] OPTIONAL = {"--reqthreadcount", "--subthreadcount", "--instid", "--addr", "--debug", "--needmdbus", "--stoponio"};

	@BeforeEach
	void register()
	{
		// the names the entry point registers (registering again also clears earlier values)
		for (String name : REQUIRED)
			ArgParser.addParameter(name, true);
		for (String name : OPTIONAL)
			ArgParser.addParameter(name, false);
	}

	@Test
	void argumentsComeInPairs()
	{
		// No arguments at all, and an odd count with a name lacking its value, are both refused.
		assertThrows(JStrategyRuntimeException.class, () -> ArgParser.parseArgs(new String[0]));
		assertThrows(JStrategyRuntimeException.class,
			() -> ArgParser.parseArgs(new String[] {"--jarname", "s.jar", "--mode"}));
	}

	@Test
	void requiredNameMissingIsRefused()
	{
		// Only --classname is missing from an otherwise complete set.
		assertThrows(JStrategyRuntimeException.class, () -> ArgParser.parseArgs(new String[] {"--jarname", "s.jar",
			"--reqport", "1", "--subport", "2", "--mode", "client", "--instid", "x"}));
	}

	@Test
	void firstValueWinsAndMissingOptionalReadsEmpty()
	{
		// --mode appears twice and --other was never registered; neither makes parsing fail.
		ArgParser.parseArgs(new String[] {"--mode", "client", "--jarname", "s.jar", "--classname", "a.B", "--reqport", "1",
			"--subport", "2", "--mode", "server", "--other", "1"});
		assertEquals("client", ArgParser.getValue("--mode"));
		assertEquals("a.B", ArgParser.getValue("--classname"));
		assertEquals("", ArgParser.getValue("--addr"));
		assertEquals("", ArgParser.getValue("--other"));
	}
}
