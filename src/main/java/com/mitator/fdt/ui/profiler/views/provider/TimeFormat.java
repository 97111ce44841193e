/*
 * Formats a Double count as minutes and seconds in m:ss form. The value is first divided by the
 * multiplier given at construction to get seconds, then split into whole minutes and remaining
 * whole seconds. parseObject always returns null.
 */
package com.mitator.fdt.ui.profiler.views.provider;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * A formater used to show the time in m:ss format
 */
public class TimeFormat extends Format {
	private final int updateIntervalMultiplier;

	public TimeFormat(int updateIntervalMultiplier) {
		this.updateIntervalMultiplier = updateIntervalMultiplier;
	}

	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		// obj must be a Double; any other type fails the cast.
		Double time = (Double) obj;
		time /= updateIntervalMultiplier; 

		int minutes = (int) (time / 60);
		// For example, 1500.0 with a multiplier of 10 is 150 seconds, which gives "2:30". Seconds
		// below 10 get a leading zero, so 65 seconds gives "1:05".
		int seconds = (int) (time % 60);

		toAppendTo.append(minutes);
		toAppendTo.append(":");
		if (seconds < 10) {
			toAppendTo.append("0");
		}
		toAppendTo.append(seconds);

		return toAppendTo;
	}

	@Override
	public Object parseObject(String source, ParsePosition pos) {
		return null;
	}

}
