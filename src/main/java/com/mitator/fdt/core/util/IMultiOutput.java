package com.mitator.fdt.core.util;

public interface IMultiOutput {
	/**
	 * shows a string in a multi output form
	 */
	public abstract void show();

}
