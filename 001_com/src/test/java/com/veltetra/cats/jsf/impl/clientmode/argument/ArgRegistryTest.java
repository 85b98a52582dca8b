package com.veltetra.cats.jsf.impl.clientmode.argument;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.argument.ArgValue;
import com.veltetra.cats.jsf.api.common.argument.ModifyStage;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

class ArgRegistryTest
{
	private static final String S = "\u0002";

	private ArgRegistry registry;

	@BeforeEach
	void define()
	{
		registry = new ArgRegistry(LoggerFactory.getLogger("user"));
		registry.defineIntArgument("a", ModifyStage.START, 5);
		registry.defineFloatArgument("b", ModifyStage.ALL, 1.5f);
		registry.defineStringArgument("c", ModifyStage.RUNNING, "x;y");
		registry.defineStringListArgument("d", ModifyStage.START, new String[] {"p", "q"});
	}

	private static String table(String... cells)
	{
		return String.join(S, cells);
	}

	@Test
	void definitionTablesPerStage()
	{
		// string and list values go hex-encoded so that ';' and '=' cannot break the message body
		assertEquals(table("3", "3", "name", "type", "defaultvalue", "a", "int", "5", "b", "float", "1.5", "d", "list", "70,71"),
			registry.getStartArguments());
		assertEquals(table("3", "2", "name", "type", "defaultvalue", "b", "float", "1.5", "c", "string", "783b79"),
			registry.getRunningArguments());

		JStrategyRuntimeException e = assertThrows(JStrategyRuntimeException.class,
			() -> registry.defineIntArgument("e", ModifyStage.ALL, 1));
		assertTrue(e.getMessage().contains("after"), e.getMessage());
	}

	@Test
	void valueTableGivesTypedValuesAndUpdatesTheDefinition()
	{
		Map<String, ArgValue> values = registry.parseArguments(table("2", "3", "name", "value", "a", "7", "c", "7a", "d", "72,,73"), "start");
		assertEquals(7, values.get("a").getIntValue());
		assertEquals("z", values.get("c").getStringValue());
		assertArrayEquals(new String[] {"r", "", "s"}, values.get("d").getStringListValue());
		assertEquals(3, values.size());
		assertTrue(registry.getRunningArguments().endsWith(table("c", "string", "7a")));
	}

	@Test
	void malformedValueTablesAreRefused()
	{
		assertTrue(registry.parseArguments("", "update").isEmpty());
		assertThrows(JStrategyRuntimeException.class, () -> registry.parseArguments(table("2", "0", "name", "value"), "update"));
		assertThrows(JStrategyRuntimeException.class,
			() -> registry.parseArguments(table("2", "1", "name", "value", "zz", "1"), "update"));
	}
}
