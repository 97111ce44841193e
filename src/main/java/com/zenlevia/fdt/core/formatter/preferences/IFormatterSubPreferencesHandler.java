/*
 * Resolves sub-preference values for a sub-identifier and copies values between preferences and a
 * presenter's collector in both directions. It also reports which preferences it covers, which
 * CascadedSubPeferenceValueDistributor uses to route lookups.
 */
package com.zenlevia.fdt.core.formatter.preferences;

public interface IFormatterSubPreferencesHandler {

	IFormatterSubPreference[] getSubPreferences();

	Object getValueFor(IValueDistributor preferences,
			String subIdentifier, IFormatterSubPreference subPreference);

	void updateSubPreferenceByPresenter(IValueDistributor preferences,
			IValueCollector collector, String subIdentifier);

	void updatePresenterBySubPreference(IValueDistributor preferences,
			IValueCollector collector, String subIdentifier);

	Object getSubIdentifierListDefaultValue();

	boolean covers(IFormatterPreference preference);

}
