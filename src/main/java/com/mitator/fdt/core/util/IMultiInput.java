package com.mitator.fdt.core.util;

public interface IMultiInput {
	/**
	 * Reads the multi input.
	 */
	public abstract void read();
}
