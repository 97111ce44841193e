package com.mitator.fdt.ui.preferences.formatter;

import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueCollector;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;

import org.osgi.service.prefs.BackingStoreException;

/**
 * A controller on the top without parent
 * 
 */
public interface ITopController extends IController {

	/**
	 * Reloads every controller from the default values, then pushes them to the views so dependent
	 * boxes refresh.
	 */
	public void setToDefaults();

	/**
	 * Writes the current values to the save scope and flushes it; fails when the backing store
	 * cannot be written.
	 */
	public void saveValues() throws BackingStoreException;

	/**
	 * Registers the controller that owns a preference, so later reads and direct updates for it
	 * reach that controller.
	 */
	public void addController(IFormatterPreference preference,
			IController controller);

	/**
	 * Values as the registered controllers currently hold them.
	 */
	public IValueDistributor getPreferences();

	/**
	 * Used to set values directly at the controller instead of setting it to
	 * the model and waiting for an update
	 * 
	 * @return a collector which throws updates directly on the controllers
	 */
	public IValueCollector getDirectControllerCollector();

	/**
	 * @return <code>true</code> a an actual value was saved. <code>false</code> if
	 *         always the default value was returned from the save operations.
	 *         This is helpful to determine if a below model must explicitly
	 *         save its values.
	 */
	public boolean hasAtLeastOneChangedValue();

}
