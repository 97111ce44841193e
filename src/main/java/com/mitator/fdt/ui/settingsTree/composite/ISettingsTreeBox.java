package com.mitator.fdt.ui.settingsTree.composite;

import com.mitator.fdt.core.settingsTree.ISettingsTreeVariable;
import com.mitator.fdt.core.settingsTree.IValueCollector;
import com.mitator.fdt.core.settingsTree.IValueDistributor;

import org.eclipse.swt.widgets.Control;

/**
 * Creates the visible widgets for the settings trees. Internal class which
 * should only be used by the settings trees.
 * 
 */
public interface ISettingsTreeBox {

	/**
	 * Loads values from the distributor. Hyperlink boxes do nothing here.
	 */
	void updateSettings(IValueDistributor distributor);

	/**
	 * Writes values into the collector. Hyperlink boxes do nothing here.
	 */
	void saveSettings(IValueCollector collector);

	void sendChangeEvent(ISettingsTreeVariable variable, Object value);

	Control getControl();

	ISettingsTreeBoxController getController();

	/**
	 * Hyperlink boxes call visitHyperlink with their element.
	 */
	void apply(ISettingsTreeBoxVisitor visitor);

	void setEnabled(boolean enabled);

}
