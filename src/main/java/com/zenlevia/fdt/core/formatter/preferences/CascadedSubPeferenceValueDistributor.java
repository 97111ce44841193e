/*
 * Wraps another value distributor and routes each lookup. Preferences the handler covers are
 * answered by the handler under the fixed sub-identifier, and every other preference goes to the
 * wrapped distributor unchanged.
 */
package com.zenlevia.fdt.core.formatter.preferences;

public class CascadedSubPeferenceValueDistributor implements IValueDistributor {

	private IValueDistributor preferences;
	private String subIdentifier;
	private IFormatterSubPreferencesHandler handler;

	public CascadedSubPeferenceValueDistributor(
		IFormatterSubPreferencesHandler handler, IValueDistributor preferences, String subIdentifier) {
		this.handler=handler;
		this.preferences=preferences;
		this.subIdentifier=subIdentifier;
	}

	public Object getValueFor(IFormatterPreference preference) {
		if (handler.covers(preference)) {
			return handler.getValueFor(preferences, subIdentifier, (IFormatterSubPreference) preference);
		} else {
			return preferences.getValueFor(preference);
		}
	}

}
