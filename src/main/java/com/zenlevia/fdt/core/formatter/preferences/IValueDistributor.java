/*
 * Supplies the current value of a formatter preference; DEFAULT_VALUE_DISTRIBUTOR answers every
 * preference with its type's default value.
 */
package com.zenlevia.fdt.core.formatter.preferences;

public interface IValueDistributor {
	IValueDistributor DEFAULT_VALUE_DISTRIBUTOR = new IValueDistributor() {
		public Object getValueFor(IFormatterPreference preference) {
			return preference.getType()
					.defaultValue();
		}
	};

	Object getValueFor(IFormatterPreference preference);
}
