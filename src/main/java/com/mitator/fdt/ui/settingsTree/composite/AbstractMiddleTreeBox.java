package com.mitator.fdt.ui.settingsTree.composite;

import com.mitator.fdt.core.settingsTree.ISettingsTreeGroup;
import com.mitator.fdt.core.settingsTree.ISettingsTreeVariable;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Base class for your own parent boxes.
 * 
 * It takes a group, notifies the parent box about new elements and forwards <code>sendChangeEvent</code>.
 */
public abstract class AbstractMiddleTreeBox<C extends Composite, E extends ISettingsTreeGroup> extends
		AbstractParentTreeBox<C, E> {

	/**
	 * Fixed at construction; events, controls and the controller are all taken from this parent.
	 */
	protected ISettingsTreeParentBox parent;

	/**
	 * You must create an instance of this or of a subclass.
	 * 
	 * @param parent
	 *            The parent that will contain the composite and will forward change events. Mandatory
	 * @param element
	 *            The underlying group. Mandatory.
	 */
	public AbstractMiddleTreeBox(ISettingsTreeParentBox parent, E element) {
		super(element);
		this.parent = parent;
		// Registers before the subclass creates its composite, so the parent holds this box while
		// its control is still null.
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
	 * A middle box has no controller of its own; the lookup walks up the parent chain.
	 */
	public ISettingsTreeBoxController getController() {
		return parent.getController();
	}

}
