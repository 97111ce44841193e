/*
 * Factory that returns a new AS3Formatter on every getFormatter call, so callers share no
 * formatter state.
 */
package com.zenlevia.fdt.core.formatter.as3;

import com.mitator.fdt.core.format.IFormatter;
import com.mitator.fdt.core.format.IFormatterFactory;

public class AS3FormatterFactory implements IFormatterFactory
{

	public AS3FormatterFactory()
	{}

	public IFormatter getFormatter()
	{
		return new AS3Formatter();
	}

}
