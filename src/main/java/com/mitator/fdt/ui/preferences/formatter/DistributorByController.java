/*
 * Answers preference lookups from the live controllers registered for each preference, and falls
 * back to another distributor for preferences that have none.
 */
package com.mitator.fdt.ui.preferences.formatter;

import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueCollector;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;

import java.util.HashMap;
import java.util.Map;

import org.osgi.service.prefs.BackingStoreException;

public class DistributorByController implements IValueDistributor {

	private Map<IFormatterPreference, IController> controllerMap = new HashMap<IFormatterPreference, IController>();
	IValueDistributor fallBack;

	public DistributorByController(IValueDistributor fallBack) {
		super();
		this.fallBack = fallBack;
	}

	private static class LastValueCollector implements IValueCollector {

		private Object lastValue = null;

		public void flush() throws BackingStoreException {

		}

		public void setValueFor(IFormatterPreference preference, Object newValue) {
			this.lastValue = newValue;
		}
	}

	/**
	 * Reads a controller's current value by letting it save into a throwaway collector. If it
	 * writes several values, only the last is kept; if it writes none, the result is null.
	 */
	public Object getValueFor(IFormatterPreference pref) {
		IController controller = this.controllerMap.get(pref);
		if (controller == null)
			return this.fallBack.getValueFor(pref);
		LastValueCollector c = new LastValueCollector();
		controller.saveValuesTo(c);
		return c.lastValue;
	}

	public void addController(IFormatterPreference base,
			IController controller) {
		// A second controller for the same preference replaces the first.
		this.controllerMap.put(base, controller);
	}

	public IController getControllerFor(IFormatterPreference preference) {
		// Returns null for unregistered preferences.
		return this.controllerMap.get(preference);
	}
}
