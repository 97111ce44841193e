/*
 * Shows a boolean preference as a labelled check box, loads its start value from the init
 * distributor, and writes back to the update collector whenever the user toggles it.
 */
package com.mitator.fdt.ui.preferences.formatter;

import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class BooleanBox extends AbstractValueBox implements SelectionListener {

	private final Button control;

	public BooleanBox(IAttributeBox parent,
			IFormatterPreference preference) {

		super(parent, preference);
		control = new Button(parent.getBoxComposite(),SWT.CHECK);
		control.setText(preference.getName());
		readValuesFrom(getInitDistributor());
		control.addSelectionListener(this);
	}

	public Composite getBoxComposite() {
		// A check box holds no children, so there is no composite to return.
		return null;
	}

	public Control getBoxControl() {
		return control;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		
	}

	public void widgetSelected(SelectionEvent e) {
		saveValuesTo(getUpdateCollector());
	}

	public void setValueDirect(Object newValue) {
		// Expects a Boolean; null or any other type throws.
		control.setSelection(((Boolean)newValue).booleanValue());
	}

	public Object getValueDirect() {
		return Boolean.valueOf(control.getSelection());
	}

	public void setEnabled(boolean enabled) {
		control.setEnabled(enabled);
	}
}
