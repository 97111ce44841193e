/*
 * Edits an integer variable through an SWT Spinner limited to the type's lower and upper bounds
 * and stepping by the type's step. The selection is reported as the new value whenever the user
 * changes it, and getValue and setValue read and write it directly.
 */
package com.mitator.fdt.ui.settingsTree.composite;

import com.mitator.fdt.core.settingsTree.ISettingsTreeVariable;
import com.mitator.fdt.core.settingsTree.SettingsTreeVariableIntType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Spinner;

public class IntSpinnerBox extends AbstractValueTreeBox<Spinner, Integer>
		implements ISettingsTreeBox {

	public IntSpinnerBox(ISettingsTreeParentBox parent,
			final ISettingsTreeVariable variable, boolean spinOnly) {
		super(parent, variable);
		createLabel(parent, variable);
		SettingsTreeVariableIntType type = (SettingsTreeVariableIntType) variable
				.getType();
		// With spinOnly the text is read-only, so the value changes only through the arrows.
		control = new Spinner(parent.getControl(), SWT.BORDER
				| (spinOnly ? SWT.READ_ONLY : 0));
		// No decimal places, so the selection is shown exactly as the integer value.
		control.setDigits(0);
		// Spinner ignores a minimum at or above its maximum (and vice versa).
		control.setMaximum(type.upperBound);
		control.setMinimum(type.lowerBound);
		control.setMaximum(type.upperBound);
		control.setIncrement(type.step);
		// The default must be an Integer. Spinner clamps a selection to its minimum and maximum,
		// so an out-of-range default shows as the nearest bound.
		control.setSelection(((Integer) variable.getDefaultValue()).intValue());
		control.setToolTipText(variable.getDescription());
		control.addSelectionListener(getListener());
		controlReady(control, 2, true);
	}

	private SelectionListener getListener() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The int selection is boxed to an Integer before it is reported for this box's
				// element.
				sendChangeEvent(getElement(), control.getSelection());
			}
		};
	}

	@Override
	protected Integer getValue() {
		return control.getSelection();
	}

	@Override
	protected void setValue(Integer value) {
		control.setSelection(value.intValue());
	}
}
