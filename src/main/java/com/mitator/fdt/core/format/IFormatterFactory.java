/*
 * Supplies formatters; FormatterExtensionPoint caches each factory under its file extension.
 */
package com.mitator.fdt.core.format;

public interface IFormatterFactory {

	public IFormatter getFormatter();

}
