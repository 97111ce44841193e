/*
 * Holds a preference value in memory with no widget, so it can be read and written like any other
 * box while nothing is shown. Its control is null, so MainBox creates no tab for it.
 */
package com.mitator.fdt.ui.preferences.formatter;

import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Handles a hidden Object value which is not editable
 * 
 */
public class InvisibleBox extends AbstractValueBox implements IAttributeBox {

	public InvisibleBox(IAttributeBox parent, IFormatterPreference preference) {
		super(parent, preference);
		readValuesFrom(getInitDistributor());
	}

	@Override
	public Composite getBoxComposite() {
		return null;
	}

	public Control getBoxControl() {
		return null;
	}

	@Override
	public IController getController() {
		return this;
	}

	@Override
	public ITopBox getTopBox() {
		return null;
	}

	private Object value;

	public void setValueDirect(Object newValue) {
		value = newValue;
	}

	public Object getValueDirect() {
		return value;
	}

}
