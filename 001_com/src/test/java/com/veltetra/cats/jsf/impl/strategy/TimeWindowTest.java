/*
 * Exercises TimeWindow, which holds a start and an end clock time and checks them against the
 * current time and the StrategyState. Each test builds a window, usually calls parseTimeWindow
 * first, then either feeds startTime and endTime arguments through applyStartArgs or
 * applyRunningArgs, or moves the state with setState before calling checkOrderAllowed. The
 * outcomes depend on the time of day: an end of 00:00:01 counts as already passed, and 23:59:59 as
 * still ahead.
 */
package com.veltetra.cats.jsf.impl.strategy;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.argument.ArgType;
import com.veltetra.cats.jsf.api.common.argument.ArgValue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class TimeWindowTest
{
	private static final Logger LOG = LoggerFactory.getLogger("root");

	/**
	 * Both logger arguments of the constructor get the same logger.
	 */
	private static TimeWindow window(String start, String end)
	{
		return new TimeWindow(start, end, LOG, LOG);
	}

	/**
	 * A null start or end leaves its key out. The extra INT argument n lets a test check that only
	 * the time keys are removed from the map.
	 */
	private static Map<String, ArgValue> times(String start, String end)
	{
		Map<String, ArgValue> map = new HashMap<String, ArgValue>();
		if (start != null)
			map.put("startTime", new ArgValue("startTime", ArgType.STRING, start));
		if (end != null)
			map.put("endTime", new ArgValue("endTime", ArgType.STRING, end));
		map.put("n", new ArgValue("n", ArgType.INT, 1));
		return map;
	}

	@Test
	void windowMustRunForwardAndNotBeOver()
	{
		JStrategyRuntimeException e = assertThrows(JStrategyRuntimeException.class,
			() -> window("23:00:00", "22:00:00").parseTimeWindow());
		assertTrue(e.getMessage().contains("after end time"), e.getMessage());

		// An end of 00:00:01 has already passed, so this window is refused even though it runs
		// forward.
		e = assertThrows(JStrategyRuntimeException.class, () -> window("00:00:00", "00:00:01").parseTimeWindow());
		assertTrue(e.getMessage().contains("before now"), e.getMessage());

		// Equal start and end are accepted, so only a start strictly after the end is refused.
		assertDoesNotThrow(() -> window("23:59:59", "23:59:59").parseTimeWindow());
	}

	@Test
	void startArgumentsMoveTheWindowAndAreConsumed()
	{
		TimeWindow w = window("00:00:00", "23:59:59");
		w.parseTimeWindow();
		// A start of 23:30:00 after an end of 23:00:00 is refused, whatever window was parsed
		// before.
		Map<String, ArgValue> args = times("23:30:00", "23:00:00");
		assertThrows(JStrategyRuntimeException.class, () -> w.applyStartArgs(args));

		Map<String, ArgValue> ok = times("00:00:01", "23:59:58");
		w.applyStartArgs(ok);
		// Accepted time arguments are removed from the map, leaving only n.
		assertEquals(1, ok.size());
		assertTrue(ok.containsKey("n"));
	}

	@Test
	void runningArgumentsFollowTheStateRules()
	{
		TimeWindow w = window("00:00:00", "23:59:59");
		w.parseTimeWindow();
		w.setState(StrategyState.STARTED);

		// a different start time is refused once started, the same one passes
		JStrategyRuntimeException e = assertThrows(JStrategyRuntimeException.class,
			() -> w.applyRunningArgs(times("00:00:01", null)));
		assertTrue(e.getMessage().contains("can not modify"), e.getMessage());
		Map<String, ArgValue> same = times("00:00:00", null);
		w.applyRunningArgs(same);
		assertEquals(1, same.size());

		// an end in the past is refused, a later one is taken and consumed
		assertThrows(JStrategyRuntimeException.class, () -> w.applyRunningArgs(times(null, "00:00:01")));
		Map<String, ArgValue> end = times(null, "23:59:58");
		w.applyRunningArgs(end);
		assertEquals(1, end.size());

		// while pending the start may move, but not past the end
		w.setState(StrategyState.PENDING);
		// The end is now 23:59:58 from the step above, so a start of 23:59:59 lies past it.
		assertThrows(JStrategyRuntimeException.class, () -> w.applyRunningArgs(times("23:59:59", null)));
		Map<String, ArgValue> start = times("00:00:02", null);
		w.applyRunningArgs(start);
		assertEquals(1, start.size());
	}

	@Test
	void ordersOnlyWhileStartingOrStarted()
	{
		TimeWindow w = window("00:00:00", "23:59:59");
		// checkOrderAllowed works here without parseTimeWindow, on the state alone.
		w.setState(StrategyState.PENDING);
		assertThrows(JStrategyRuntimeException.class, w::checkOrderAllowed);
		w.setState(StrategyState.STARTED);
		assertDoesNotThrow(w::checkOrderAllowed);
		w.setState(StrategyState.STOPPED);
		assertThrows(JStrategyRuntimeException.class, w::checkOrderAllowed);
		// a stop while onInit runs stays: the STARTED that follows does not undo it
		w.setState(StrategyState.STARTED);
		assertThrows(JStrategyRuntimeException.class, w::checkOrderAllowed);
	}
}
