package com.mitator.fdt.ui.settingsTree.composite;

import com.mitator.fdt.core.settingsTree.ISettingsTreeElement;
import com.mitator.fdt.core.settingsTree.ISettingsTreeVariable;

import org.eclipse.swt.widgets.Control;

/**
 * Allows your to put the control in a parent boxes.
 * 
 * Additionally you can forward change events and query the controller.
 * 
 */
public abstract class AbstractChildTreeBox<C extends Control, E extends ISettingsTreeElement> extends AbstractTreeBox<C, E>
		implements ISettingsTreeBox {

	/**
	 * Set once in the constructor; change events, controls and controller lookups are all
	 * delegated to it.
	 */
	protected ISettingsTreeParentBox parent;

	/**
	 * You must create an instance of this or of a subclass.
	 * 
	 * @param parent
	 *            The parent that will contain the control and will forward change events. Mandatory
	 * @param element
	 *            The underlying element. Mandatory.
	 */
	public AbstractChildTreeBox(ISettingsTreeParentBox parent, E element) {
		super(element);
		this.parent = parent;
		// Registers during construction, before subclass constructors assign control, so the
		// parent must not touch this box's control inside addChild.
		parent.addChild(this);
	}

	public void sendChangeEvent(ISettingsTreeVariable variable, Object value) {
		parent.sendChangeEvent(variable, value);
	}

	/**
	 * Registers the control at the parent.
	 * 
	 * @param control
	 *            The control to be added.
	 * @param hSpan
	 *            How many cells of the grid must this control span.
	 * @param grabHorizontal
	 *            Does this control want to expand horizontaly.
	 */
	protected void controlReady(Control control, int hSpan, boolean grabHorizontal) {
		parent.addControl(control, hSpan, grabHorizontal);
	}

	/**
	 * @return The controller or <code>null</code> if no controller is present. 
	 */
	public ISettingsTreeBoxController getController() {
		return parent.getController();
	}

	/**
	 * Sets the control's enabled/disabled state.
	 * 
	 * Composites override this method to work recursive.
	 * 
	 * This provides the default non-recursive behavior.
	 */
	public void setEnabled(boolean enabled) {
		// control is null until a subclass constructor creates it; calling this earlier throws
		// NullPointerException.
		control.setEnabled(enabled);
	}

}
