package com.mitator.fdt.core.profiler.utils;

import java.util.Arrays;

/**
 * Growing list of primitive doubles (a series of measured values). It is filled by the profiler's
 * socket thread and read by the user interface, so every access is synchronized.
 */
public class DoubleList {

	private double[] values;

	private int size;

	/**
	 * @param capacity
	 *            the number of values the list holds before it has to grow
	 */
	public DoubleList(int capacity) {
		values = new double[Math.max(1, capacity)];
	}

	public synchronized void add(double value) {
		if (size == values.length) {
			values = Arrays.copyOf(values, values.length * 2);
		}
		values[size++] = value;
	}

	/**
	 * A copy of the values in the order they were added.
	 */
	public synchronized double[] toArray() {
		return Arrays.copyOf(values, size);
	}

	public synchronized int getSize() {
		return size;
	}

}
