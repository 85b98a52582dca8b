package com.veltetra.cats.jsf.samples.utils;

import java.time.LocalTime;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Time utilities
 * @hhmmss hhmmss format, e.g. 100000
 * @hhmm hhmm format, e.g. 2355
 * @secv day seconds from 00:00
 * @mktsecv day seconds with market open & close time, e.g.
 *          [(0930,1130)(1300,1500)] lasting 4 hours, [(0200,0500)] lasting 3 hours
 */
public class TimeUtils
{
	/**
	 * Get current time(int value) in hhmmss format
	 * @return e.g. 100000
	 */
	public static int currentTime()
	{
		LocalTime now = LocalTime.now();
		int hour = now.getHour();
		int min = now.getMinute();
		int sec = now.getSecond();
		// E.g. 9:40:05 gives 94005.
		return hour * 10000 + min * 100 + sec;
	}

	/**
	 * Convert time to seconds
	 * @param time E.g. 114000
	 * @return E.g. 42000
	 */
	public static int toSecv(int time)
	{
		// E.g. 114000 gives 11 * 3600 + 40 * 60 = 42000.
		return time / 10000 * 3600  + time % 10000 / 100 * 60 + time % 100;
	}

	/**
	 * Convert seconds to time
	 * @param secv E.g. 42000
	 * @return E.g. 114000
	 */
	public static int fromSecv(int secv)
	{
		return secv / 3600 * 10000 + secv % 3600 / 60 * 100 + secv % 60;
	}

	/**
	 * Convert time to market seconds
	 * @param time E.g. 094000
	 * @param octimes Open & close time e.g. (0930,1130) (1300,1500)
	 * @return E.g. 600
	 */
	public static int toMktSecv(int time, Tuple2<Integer, Integer>[] octimes)
	{
		int secv = 0;
		// Multiplying by 100 turns hhmm into hhmmss, e.g. 930 gives 93000.
		List<Tuple2<Integer, Integer>> octhhmmss = Arrays.stream(octimes)
				.map(pair -> new Tuple2<Integer, Integer>(pair.item1() * 100, pair.item2() * 100)).collect(Collectors.toList());
		for (Tuple2<Integer, Integer> pair : octhhmmss) {
			int o = pair.item1();
			int c = pair.item2();

			// Each session that has closed adds its full length. The session containing the time
			// adds the elapsed part. A time before an open adds nothing and stops the loop. E.g.
			// 120000 gives 7200, and 140000 gives 10800.
			if (time > c) {
				secv += toSecv(c) - toSecv(o);
			} else {
				if (time >= o)
					secv += toSecv(time) - toSecv(o);
				break;
			}
		}
		return secv;
	}

	/**
	 * Convert market seconds to time
	 * @param secv E.g. 600
	 * @param octimes Open & close time, e.g. (0930,1130) (1300,1500)
	 * @return E.g. 094000
	 */
	public static int fromMktSecv(int secv, Tuple2<Integer, Integer>[] octimes)
	{
		List<Tuple2<Integer, Integer>> octhhmmss = Arrays.stream(octimes)
				.map(pair -> new Tuple2<Integer, Integer>(pair.item1() * 100, pair.item2() * 100)).collect(Collectors.toList());
		// Market-second range of each session, e.g. (0930,1130) is 0..7200 and (1300,1500) is
		// 7200..14400.
		List<Tuple4<Integer, Integer, Integer, Integer>> octsecv =
			octhhmmss.stream().map(pair -> new Tuple4<Integer, Integer, Integer, Integer>(
					pair.item1(), pair.item2(), toMktSecv(pair.item1(), octimes), toMktSecv(pair.item2(), octimes))).collect(Collectors.toList());

		for (Tuple4<Integer, Integer, Integer, Integer> t : octsecv) {
			// The shared boundary 7200 matches the first session, so it maps to 113000. A value
			// past the last close gives -1.
			if (t.item3() <= secv && secv <= t.item4())
				return fromSecv(toSecv(t.item1()) + secv - t.item3());
		}
		return -1;
	}

	/**
	 * Market minutes duration
	 * @param octimes Open & close time, e.g. (0930,1130) (1300,1500)
	 * @return E.g. 60 * 4
	 */
	public static int mktDurationMin(Tuple2<Integer, Integer>[] octimes)
	{
		int minutes = 0;
		for (Tuple2<Integer, Integer> p : octimes) {
			int o = p.item1();
			int c = p.item2();
			// E.g. 1130 is 690 minutes and 930 is 570 minutes, so that session adds 120.
			minutes += c / 100 * 60 + c % 100 - (o / 100 * 60 + o % 100);
		}
		return minutes;
	}

	/**
	 * Market open time
	 * @param octimes Open & close time, e.g. (0930,1130) (1300,1500)
	 * @return E.g. 0930
	 */
	public static int mktOpenTime(Tuple2<Integer, Integer>[] octimes)
	{
		return octimes[0].item1();
	}

	/**
	 * Market close time
	 * @param octimes Open & close time, e.g. (0930,1130) (1300,1500)
	 * @return E.g. 1500
	 */
	public static int mktCloseTime(Tuple2<Integer, Integer>[] octimes)
	{
		return octimes[octimes.length - 1].item2();
	}

	/**
	 * Is hhmmss format?
	 * @param time E.g. 120000
	 * @return Valid or not
	 */
	public static boolean isValidTime(int time)
	{
		int h = time / 10000;
		int m = time / 100 % 100;
		int s = time % 100;
		return h >= 0 && h < 24 && m >= 0 && m < 60 && s >= 0 && s < 60;
	}

	/**
	 * Fit to market time whose open & close time
	 * @param time Time, e.g 120000
	 * @param octimes Open & close times, e.g. (0930,1130) (1300,1500)
	 * @return Fitted time
	 */
	public static int fitToMkttime(int time, Tuple2<Integer, Integer>[] octimes)
	{
		List<Tuple2<Integer, Integer>> octhhmmss = Arrays.stream(octimes)
				.map(pair -> new Tuple2<Integer, Integer>(pair.item1() * 100, pair.item2() * 100)).collect(Collectors.toList());
		for (Tuple2<Integer, Integer> p : octhhmmss) {
			int o = p.item1();
			int c = p.item2();
			// A time before a session's open moves to that open, e.g. 120000 gives 130000. A time
			// after the last close gives -1.
			if (time < o)
				return o;
			if (time <= c)
				return time;
		}
		return -1;
	}

	/**
	 * Is in market time whose open & close time
	 * @param time Time
	 * @param octimes Open & close times, e.g. (0930,1130) (1300,1500)
	 * @return Time is in open time or not
	 */
	public static boolean isMktOpening(int time, Tuple2<Integer, Integer>[] octimes)
	{
		List<Tuple2<Integer, Integer>> octhhmmss = Arrays.stream(octimes)
				.map(pair -> new Tuple2<Integer, Integer>(pair.item1() * 100, pair.item2() * 100)).collect(Collectors.toList());
		// Both session bounds count as open.
		return octhhmmss.stream().filter(pair -> (time >= pair.item1() && time <= pair.item2())).collect(Collectors.toList()).size() > 0;
	}
}
