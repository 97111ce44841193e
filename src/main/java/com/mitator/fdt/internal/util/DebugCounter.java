/*
 * Holds one static tally that count raises and reset zeroes.
 */
package com.mitator.fdt.internal.util;

public class DebugCounter {
	private static long count;
	
	public static void count() {
		count++;
	}
	
	public static void reset() {
		count = 0;
	}
	
	public static long getCount() {
		return count;
	}
}
