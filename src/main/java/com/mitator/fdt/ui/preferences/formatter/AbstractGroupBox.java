/*
 * Attribute box that is also a children controller, so a group of preferences shows as one box
 * whose member boxes register as its children. initChildren creates one box per group member
 * through the factory and gives each box the layout data from createLayoutData.
 */
package com.mitator.fdt.ui.preferences.formatter;

import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreferenceGroup;

import org.eclipse.swt.widgets.Control;

public abstract class AbstractGroupBox extends AbstractChildrenController
		implements IAttributeBox {

	protected final IAttributeBox parent;

	public AbstractGroupBox(IAttributeBox parent, IFormatterPreference preference) {
		// Registers with the parent box's controller before the parent field is assigned.
		super(parent.getController(), preference);
		this.parent = parent;
	}

	protected void initChildren(IAttributeBox parent, IFormatterPreferenceGroup group,
			BoxFactory boxFactory) {
		for (IFormatterPreference preference : group.getMembers()) {
			IAttributeBox box = boxFactory.createBox(parent, preference);
			box.getBoxControl().setLayoutData(createLayoutData());
		}
	}

	/**
	 * Null by default, so member boxes keep their default layout unless a subclass overrides this.
	 */
	protected Object createLayoutData() {
		return null;
	}

	public ITopBox getTopBox() {
		return parent.getTopBox();
	}

	public Control getBoxControl() {
		return getBoxComposite();
	}

	public IController getController() {
		return this;
	}
}
