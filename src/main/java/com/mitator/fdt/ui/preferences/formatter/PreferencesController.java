/*
 * Acts both as the root controller of the formatter preference tree and as the collector every box
 * writes its edits to. Values are loaded from the load scopes, or from defaults when the workspace
 * has no INode adapter. They reach boxes through a distributor that looks up registered
 * controllers. Each edit triggers an update of the whole tree, and saveValues writes all values to
 * the save scope and flushes it.
 */
package com.mitator.fdt.ui.preferences.formatter;

import com.zenlevia.fdt.core.formatter.preferences.DefaultValuesDistributor;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreferenceGroup;
import com.zenlevia.fdt.core.formatter.preferences.IValueCollector;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.LoadScopesDistributor;
import com.zenlevia.fdt.core.formatter.preferences.SaveScopeCollector;
import com.zenlevia.fdt.core.formatter.preferences.mxml.MxmlFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.mxml.MxmlTagFormatterSubPreference;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.core.runtime.preferences.IScopeContext;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Central controller and model of a data type
 * 
 */
public class PreferencesController extends AbstractChildrenController implements
		ITopController, IValueCollector {

	private final IValueDistributor initDistributor;
	private final IValueCollector saveCollector;
	private boolean atLeastOneValueChanged;
	private DistributorByController distributorByController;
	private DirectControllerCollector directControllerCollector;

	public PreferencesController(IScopeContext[] loadScopes,
			IScopeContext saveScope, IFormatterPreferenceGroup base,
			IFormatterPreference[] sharedPreferences) {
		super(base);
		IValueDistributor distributor = new LoadScopesDistributor(loadScopes);

		// Without an INode adapter on the workspace, initial values come from a
		// DefaultValuesDistributor over the same scopes instead of the load scopes.
		final Object adapter = FDTUIPlugin.getWorkspace().getAdapter(INode.class);
		if (adapter == null) {
			distributor = new DefaultValuesDistributor(loadScopes);
		}
		initDistributor = distributor;
		saveCollector = new SaveScopeCollector(saveScope, getPreference().getQualifier());
		distributorByController = new DistributorByController(initDistributor);
		directControllerCollector = new DirectControllerCollector(distributorByController);
	}

	public IValueDistributor getInitDistributor() {
		return initDistributor;
	}

	@Override
	public void setToDefaults() {
		// Loads defaults into all controllers, then updates the tree so that boxes deriving their
		// state from other values are refreshed too.
		readValuesFrom(IValueDistributor.DEFAULT_VALUE_DISTRIBUTOR);
		update(getPreferences());
	}

	public void saveValues() throws BackingStoreException {
		// Values are handed to the save collector first and only then flushed to the save scope.
		saveValuesTo(saveCollector);
		saveCollector.flush();
	}

	public ITopController getTopController() {
		return this;
	}

	public void addController(IFormatterPreference base,
			final IController controller) {
		distributorByController.addController(base, controller);
	}

	@Override
	public IValueCollector getUpdateCollector() {
		return this;
	}

	/**
	 * Edits reach the tree immediately through setValueFor, so this collector has nothing to
	 * flush.
	 */
	public void flush() throws BackingStoreException {
		// Do nothing
	}

	public void setValueFor(IFormatterPreference preference, Object newValue) {
		// Writes to the selected-tag preference or to any MxmlTagFormatterSubPreference do not set
		// the changed flag.
		if (!preference.getId().equals(MxmlFormatterPreference.SelectedTag.getId()) && !(preference instanceof MxmlTagFormatterSubPreference)) {
			atLeastOneValueChanged = true;
		}
		// Invisible preferences keep their value only in their controller, so it is stored there
		// before the tree is updated.
		if (preference.getType().isInvisible()) {
			distributorByController.getControllerFor(preference).setValueDirect(newValue);
		}
		update(getPreferences());
	}

	public IValueDistributor getPreferences() {
		return distributorByController;
	}

	public IValueCollector getDirectControllerCollector() {
		return directControllerCollector;
	}

	/**
	 * Sets the enablement of a concrete control of a specific preference.
	 * 
	 * @param preference
	 * @param enabled
	 */
	public void setEnabled(final IFormatterPreference preference, boolean enabled) {
		if (distributorByController != null) {
			final IController controller = distributorByController.getControllerFor(preference);
			// Preferences with no registered controller are ignored.
			if (controller != null) {
				controller.setEnabled(enabled);
			}
		}
	}

	public boolean hasAtLeastOneChangedValue() {
		return atLeastOneValueChanged;
	}

}
