/*
 * Edits a float variable through an integer Spinner by scaling values by a power of ten. The scale
 * comes from the most decimal digits found in the type's lower bound, upper bound and step. Values
 * are multiplied by it going into the spinner and divided by it coming out. For example, bounds
 * 0.0 and 10.0 with step 0.25 give 2 digits, a factor of 100, a range of 0 to 1000 and an
 * increment of 25.
 */
package com.mitator.fdt.ui.settingsTree.composite;

import com.mitator.fdt.core.settingsTree.ISettingsTreeVariable;
import com.mitator.fdt.core.settingsTree.SettingsTreeVariableFloatType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Spinner;

public class FloatSpinnerBox extends AbstractValueTreeBox<Spinner, Float>
		implements ISettingsTreeBox {

	/**
	 * Power of ten that turns a float into the spinner's integer selection; 100 when two decimal
	 * digits are shown.
	 */
	private float correction;

	public FloatSpinnerBox(ISettingsTreeParentBox parent,
			final ISettingsTreeVariable variable, boolean spinOnly) {
		super(parent, variable);
		createLabel(parent, variable);
		SettingsTreeVariableFloatType type = (SettingsTreeVariableFloatType) variable
				.getType();
		control = new Spinner(parent.getControl(), SWT.BORDER
				| (spinOnly ? SWT.READ_ONLY : 0));
		int digits = Math.max(Math.max(getDigits(type.lowerBound),
				getDigits(type.upperBound)), getDigits(type.step));
		control.setDigits(digits);
		correction = (float) Math.pow(10, digits);
		control.setMinimum((int) (type.lowerBound * correction));
		control.setMaximum((int) (type.upperBound * correction));
		control.setMinimum((int) (type.lowerBound * correction));
		control.setIncrement((int) (type.step * correction));
		// A default of 1.5 with a factor of 100 becomes selection 150. The int cast truncates any
		// further digits.
		control.setSelection((int) (((Float) variable.getDefaultValue())
				.floatValue() * correction));
		control.setToolTipText(variable.getDescription());
		control.addSelectionListener(getListener());
		controlReady(control, 2, true);
	}

	/**
	 * Counts the digits after the point in Java's float string form: 0.25f gives "0.25" and so 2,
	 * and 3.0f gives "3.0" and so 1. Values printed in exponent form, such as 1.0E-4, count as 0.
	 */
	private int getDigits(float f) {
		String t = "" + f;
		int indexOf = t.indexOf(".");
		if (indexOf > 0 && !t.contains("E")) {
			return t.substring(indexOf + 1).length();
		} else {
			return 0;
		}
	}

	private SelectionListener getListener() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Scales back down: selection 150 with factor 100 reports 1.5.
				sendChangeEvent(getElement(), ((float) control.getSelection())
						/ correction);
			}
		};
	}

	@Override
	protected Float getValue() {
		return ((float) control.getSelection()) / correction;
	}

	@Override
	protected void setValue(Float value) {
		// The int cast truncates toward zero, so digits beyond the spinner's precision are
		// dropped.
		control.setSelection((int) (value.floatValue() * correction));
	}
}
