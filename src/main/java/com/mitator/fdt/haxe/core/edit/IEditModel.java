package com.mitator.fdt.haxe.core.edit;

import java.beans.PropertyChangeListener;

/**
 * Observable model whose changes are reported as java.beans property change events.
 */
public interface IEditModel
{

	/**
	 * Registers the given listeners to be informed of changes in the model
	 * @param listener the listener to register
	 */
	void addPropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Unregisters the given listeners from being informed of changes in the
	 * model
	 * @param listener the listener to unregister
	 */
	void removePropertyChangeListener(PropertyChangeListener listener);
}
