/*
 * Shows an enum variable as a titled group with one radio button per constant, in a single-column
 * grid. The buttons list is built in the same order as constants, and setSelected and getValue
 * rely on that index pairing. Choosing a button reports its constant as the new value, and setting
 * a value selects the button whose constant is equal to it.
 */
package com.mitator.fdt.ui.settingsTree.composite;

import com.mitator.fdt.core.settingsTree.ISettingsTreeVariable;
import com.mitator.fdt.core.settingsTree.SettingsTreeVariableEnumType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Group;

public class EnumRadioBox extends AbstractValueTreeBox<Group, String> {

	/**
	 * Copied from the enum type; index i names the choice shown by buttons.get(i).
	 */
	private String[] constants;

	private List<Button> buttons = new ArrayList<Button>();

	public EnumRadioBox(final ISettingsTreeParentBox parent,
			final ISettingsTreeVariable variable) {
		super(parent, variable);
		// The group's title carries the variable's label, so no separate label is created.
		control = new Group(parent.getControl(), SWT.NONE);
		control.setText(variable.getLabel());
		control.setLayout(LayoutFactory.gridLayout(1, true));
		SettingsTreeVariableEnumType type = (SettingsTreeVariableEnumType) variable
				.getType();
		constants = type.constants;
		for (final String constant : constants) {
			Button button = new Button(control, SWT.RADIO);
			button.setText(constant);
			button.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			button.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Sends only when this button is now selected, not when it is deselected.
					if (((Button) e.widget).getSelection()) {
						sendChangeEvent(variable, constant);
					}
				}
			});
			buttons.add(button);
		}
		// SWT does not fire selection events for programmatic setSelection calls, so showing the
		// default here reports no change.
		setSelected((String) variable.getDefaultValue());
		controlReady(control, 3, true);
	}

	@Override
	protected void setValue(String value) {
		setSelected(value);
	}

	/**
	 * Each button is selected only if its constant equals the value. A value that matches no
	 * constant, such as null, clears every button.
	 */
	protected void setSelected(String value) {
		for (int i = 0; i < constants.length; i++) {
			buttons.get(i).setSelection(constants[i].equals(value));
		}
	}

	@Override
	protected String getValue() {
		for (int i = 0; i < constants.length; i++) {
			if (buttons.get(i).getSelection()) {
				return constants[i];
			}
		}
		// no button selected: fall back to the first constant
		return constants[0];
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (Button button : buttons) {
			button.setEnabled(enabled);
		}
	}
}
