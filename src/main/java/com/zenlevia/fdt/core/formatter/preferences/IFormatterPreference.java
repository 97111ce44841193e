/*
 * A formatter setting with a name, a value type, a parent group, a qualifier and key, a level and
 * an id, whose value can be read with an expected type from a distributor.
 */
package com.zenlevia.fdt.core.formatter.preferences;

public interface IFormatterPreference {
	String getName();
	IFormatterPreferenceType getType();
	IFormatterPreferenceGroup getParent();
	String getQualifier();
	String getKey();
	int getLevel();
	String getId();
	<T> T getValue(Class<T> expectedType, IValueDistributor preferences);
}
