package com.veltetra.cats.jsf.impl.util.argparse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ArgParserTest
{
	@BeforeEach
	void register()
	{
		// the names the entry point registers, required as it registers them
		ArgParser.addParameter("--classname", true);
		ArgParser.addParameter("--mode", true);
		ArgParser.addParameter("--instid", false);
		ArgParser.addParameter("--addr", false);
	}

	@Test
	void argumentsComeInPairs()
	{
		assertThrows(JStrategyRuntimeException.class, () -> ArgParser.parseArgs(new String[0]));
		assertThrows(JStrategyRuntimeException.class,
			() -> ArgParser.parseArgs(new String[] {"--classname", "a.B", "--mode"}));
	}

	@Test
	void requiredNameMissingIsRefused()
	{
		assertThrows(JStrategyRuntimeException.class,
			() -> ArgParser.parseArgs(new String[] {"--classname", "a.B", "--instid", "x"}));
	}

	@Test
	void firstValueWinsAndMissingOptionalReadsEmpty()
	{
		ArgParser.parseArgs(new String[] {"--mode", "client", "--classname", "a.B", "--mode", "server", "--other", "1"});
		assertEquals("client", ArgParser.getValue("--mode"));
		assertEquals("a.B", ArgParser.getValue("--classname"));
		assertEquals("", ArgParser.getValue("--addr"));
		assertEquals("", ArgParser.getValue("--other"));
	}
}
