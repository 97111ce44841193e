/*
 * Collects values by pushing each one straight into the widget of the controller registered for
 * that preference, so nothing is stored and flush has nothing to do.
 */
package com.mitator.fdt.ui.preferences.formatter;

import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueCollector;

import org.osgi.service.prefs.BackingStoreException;

public class DirectControllerCollector implements IValueCollector {
	
	private final DistributorByController distributorByController;

	public DirectControllerCollector(
			DistributorByController distributorByController) {
		this.distributorByController = distributorByController;
	}

	public void setValueFor(IFormatterPreference preference, Object newValue) {
		// Throws NullPointerException if no controller is registered for the preference.
		distributorByController
				.getControllerFor(preference).setValueDirect(newValue);
	}

	public void flush() throws BackingStoreException {
		// ignore
	}
}
