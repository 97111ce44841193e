/*
 * Looks up a formatter by key; the registry-backed implementation returns null when nothing
 * matches.
 */
package com.mitator.fdt.core.format;

public interface IFormatterExtensionPoint {

	public IFormatter getFormatterFor(String string);

}
