/*
 * Generic array copy helpers that build the result with the source array's runtime component type,
 * so the copy has the same array class as the original.
 */
package com.mitator.fdt.core.internal.launch.debug.concrete;

import java.lang.reflect.Array;

public class ArraysHelper {
	/**
	 * Truncates or pads with nulls; e.g. length 3 to 5 keeps three values and adds two nulls.
	 */
	public static <T> T[] copyOf(T[] original, int newLength) {
		@SuppressWarnings("unchecked")
		T[] copy = (T[]) Array
				.newInstance(original.getClass().getComponentType(),
						newLength);
		System.arraycopy(original, 0, copy, 0,
				Math.min(original.length, newLength));
		return copy;
	}

	/**
	 * Indices are not checked, so bad bounds throw; from 2 to 5 yields three elements.
	 */
	public static <T> T[] copyOfRange(T[] original, int from, int to) {
		@SuppressWarnings("unchecked")
		T[] copy = (T[]) Array.newInstance(original.getClass()
				.getComponentType(), to - from);
		System.arraycopy(original, from, copy, 0, to - from);
		return copy;
	}

	public static <T> T[] copyOfRangeWithCheck(T[] original, int from, int to,
			T[] errorResult) {
		// Returns the caller's errorResult instead of throwing for a null array or bounds out of
		// range.
		if ((original == null) || (from < 0 || from > to)
				|| to > original.length)
			return errorResult;
		@SuppressWarnings("unchecked")
		T[] copy = (T[]) Array.newInstance(original.getClass()
				.getComponentType(), to - from);
		System.arraycopy(original, from, copy, 0, to - from);
		return copy;
	}
}
