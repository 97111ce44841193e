/*
 * Describes a preference's value type: allowed values, bounds, default, value class and whether it
 * is hidden.
 */
package com.zenlevia.fdt.core.formatter.preferences;

public interface IFormatterPreferenceType {
	public Object minimum();

	public Object maximum();

	public Object[] typeValues();

	public Object defaultValue();
	
	public boolean isInvisible();
	public Class<?> valueClass();
}
