/*
 * Implements IFormatterFactory by returning a fresh MxmlFormatter on every getFormatter call, so
 * callers share no formatter instance.
 */
package com.zenlevia.fdt.core.formatter.mxml;

import com.mitator.fdt.core.format.IFormatter;
import com.mitator.fdt.core.format.IFormatterFactory;

public class MxmlFormatterFactory implements IFormatterFactory {

	public MxmlFormatterFactory() {
	}
	
	public IFormatter getFormatter() {
		return new MxmlFormatter();
	}

}
