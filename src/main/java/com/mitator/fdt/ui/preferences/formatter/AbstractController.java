/*
 * Base controller that ties one formatter preference to its place in a controller tree. The
 * parent-taking constructor registers the new controller with its parent and with the top
 * controller under its preference. The preference-only constructor makes a root with no parent.
 * Lookups of the collector, the distributor and the top controller walk up through the parents to
 * the root.
 */
package com.mitator.fdt.ui.preferences.formatter;

import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueCollector;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;

public abstract class AbstractController implements IController {

	private final IController parentController;
	protected final IFormatterPreference preference;

	protected AbstractController(IController parentController,
			IFormatterPreference preference) {
		this.parentController = parentController;
		this.preference = preference;
		// Registration runs inside the constructor, before subclass fields are assigned. A parent
		// that keeps this class's addChild throws UnsupportedOperationException.
		parentController.addChild(this);
		getTopController().addController(preference, this) ;
	}

	protected AbstractController(IFormatterPreference preference) {
		this.preference = preference;
		this.parentController = null;
	}

	public IFormatterPreference getPreference() {
		return preference;
	}

	public IValueCollector getUpdateCollector() {
		// Delegates upward. With the null parent from the root constructor, this throws
		// NullPointerException unless a subclass overrides it.
		return parentController.getUpdateCollector();
	}

	public IValueDistributor getInitDistributor() {
		return parentController.getInitDistributor();
	}

	public ITopController getTopController() {
		return parentController.getTopController();
	}

	public void setEnabled(boolean enabled) {
	}
	
	public void addChild(IController controller) {
		throw new UnsupportedOperationException();
	}

}
