/*
 * Shows a Boolean setting as a single check box whose own text is the variable label. createLabel
 * is never called, so the inherited label stays null and setEnabled affects only the button.
 */
package com.mitator.fdt.ui.settingsTree.composite;

import com.mitator.fdt.core.settingsTree.ISettingsTreeVariable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

/**
 * Displays/manages a checkbox for true or false.
 * 
 * Expects a settings tree variable with boolean type
 */
public class BooleanBox extends AbstractValueTreeBox<Button, Boolean> implements ISettingsTreeBox {

	public BooleanBox(ISettingsTreeParentBox parent, ISettingsTreeVariable variable) {
		super(parent, variable);
		
		control = new Button(parent.getControl(), SWT.CHECK);
		control.setText(variable.getLabel());
		control.setToolTipText(variable.getDescription());
		control.addSelectionListener(getListener());
		
		// A default that is not a Boolean fails the cast, and a null one fails when unboxed.
		// Setting the selection in code fires no selection event, so no change event is sent
		// during construction.
		setValue((Boolean) variable.getDefaultValue());
		
		// Takes all three cells, because there is no separate label. A combo box, for comparison,
		// uses one label cell plus two cells of its own.
		controlReady(control, 3, true);
	}

	private SelectionListener getListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sendChangeEvent(getElement(), control.getSelection());
			}
		};
	}

	@Override
	protected Boolean getValue() {
		return control.getSelection();
	}

	@Override
	protected void setValue(Boolean value) {
		control.setSelection(value);
	}
	

}
