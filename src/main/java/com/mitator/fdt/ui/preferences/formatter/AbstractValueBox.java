/*
 * Leaf attribute box that binds one preference to a single widget value. Reading passes the
 * preference's value from a distributor to setValueDirect, and saving passes getValueDirect to a
 * collector. Subclasses supply those two accessors for their widget.
 */
package com.mitator.fdt.ui.preferences.formatter;

import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueCollector;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;

import org.eclipse.swt.widgets.Composite;

public abstract class AbstractValueBox extends AbstractController implements
		IAttributeBox {

	private final IAttributeBox parent;

	public AbstractValueBox(IAttributeBox parent, IFormatterPreference preference) {
		super(parent.getController(), preference);
		this.parent = parent;
	}

	public void readValuesFrom(IValueDistributor distributor) {
		setValueDirect(distributor.getValueFor(preference));
	}

	public void saveValuesTo(IValueCollector collector) {
		collector.setValueFor(preference, getValueDirect());
	}

	public abstract Object getValueDirect();

	public abstract void setValueDirect(Object newValue);

	public ITopBox getTopBox() {
		return parent.getTopBox();
	}

	public Composite getBoxComposite() {
		// A leaf has no container for child boxes, so it returns null.
		return null;
	}

	public IController getController() {
		return this;
	}

	/**
	 * Leaves ignore update; their values arrive through readValuesFrom.
	 */
	public void update(IValueDistributor preferences) {
	}

}
