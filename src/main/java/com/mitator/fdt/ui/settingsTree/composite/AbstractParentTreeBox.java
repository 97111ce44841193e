package com.mitator.fdt.ui.settingsTree.composite;

import com.mitator.fdt.core.settingsTree.ISettingsTreeGroup;
import com.mitator.fdt.core.settingsTree.IValueCollector;
import com.mitator.fdt.core.settingsTree.IValueDistributor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * The base class for parent tree boxes (any box which can have children).
 * 
 * You must overwrite/call the following methods:
 * <ul>
 * <li><code>setEnabled(boolean)</code> - to enable/disable the composite
 * <li><code>updateSettings(IValueDistributor)</code> - to call from the subclass first.
 * <li><code>saveSettings(IValueCollector)</code> - to call from the subclass first.
 * <li><code>apply(ISettingsTreeBoxVisitor)</code> - to call from the subclass first and to overwrite if the subclass has no children.
 * </ul>
 * 
 * @see AbstractTreeBox
 * 
 * Example:
 * 
 * <code>
 * public void updateSettings(IValueDistributor distributor) {
 * 	super.updateSettings(distributor);
 * 	
 * 	<fill fields from distributor>
 * }
 * </code>
 */
public abstract class AbstractParentTreeBox<C extends Composite, E extends ISettingsTreeGroup> extends
		AbstractTreeBox<C, E> implements ISettingsTreeParentBox {

	public AbstractParentTreeBox(E element) {
		super(element);
	}

	/**
	 * Children add themselves from their constructors. Creation order is therefore the order of
	 * save, update, visit and enable.
	 */
	protected List<ISettingsTreeBox> children = new ArrayList<ISettingsTreeBox>();

	public void saveSettings(IValueCollector collector) {
		for (ISettingsTreeBox child : children) {
			child.saveSettings(collector);
		}
	}

	public void updateSettings(IValueDistributor distributor) {
		for (ISettingsTreeBox child : children) {
			child.updateSettings(distributor);
		}
	}

	public void addChild(ISettingsTreeBox child) {
		children.add(child);
	}

	/**
	 * Narrowed to Composite so child boxes can use it as the parent for their own widgets.
	 */
	public Composite getControl() {
		return control;
	}

	public void apply(ISettingsTreeBoxVisitor visitor) {
		if (visitor.visitGroup(this, getElement())) {
			for (ISettingsTreeBox child : children) {
				child.apply(visitor);
			}
		}
		// Called even when visitGroup returned false and the children were skipped, so every
		// visitGroup is paired with a leaveGroup.
		visitor.leaveGroup(this, getElement());
	}

	/**
	 * Disables each child explicitly, so children show their own disabled state rather than only
	 * being blocked by the composite.
	 */
	public void setEnabled(boolean enabled) {
		control.setEnabled(enabled);
		for (ISettingsTreeBox child : children) {
			child.setEnabled(enabled);
		}
	}

}
