/*
 * Edits a string setting in a bordered text field created after the variable's label, and reports
 * edits to the tree as change events for that variable. getValue and setValue are the hooks the
 * abstract base uses to read the field and to fill it.
 */
package com.mitator.fdt.ui.settingsTree.composite;

import com.mitator.fdt.core.settingsTree.ISettingsTreeVariable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Text;

/**
 * String rendering for the SettingsTree composite GUI.
 */
public class StringBox extends AbstractValueTreeBox<Text, String> implements
		ISettingsTreeBox
{

	public StringBox(ISettingsTreeParentBox parent,
			ISettingsTreeVariable variable)
	{
		super(parent, variable);
		createLabel(parent, variable);
		control = new Text(parent.getControl(), SWT.BORDER);
		// The initial text is the default value rendered through the variable's own type, not a
		// plain toString of the default object.
		control.setText(variable.getType().toString(variable.getDefaultValue()));
		control.setToolTipText(variable.getDescription());
		control.addSelectionListener(getListener());
		control.addModifyListener(getModifyListener());
		controlReady(control, 2, true);
	}

	private SelectionListener getListener()
	{
		return new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				sendChangeEvent(element, control.getSelection());
			}
		};
	}

	private ModifyListener getModifyListener()
	{
		return new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				// Runs on every keystroke and sends the whole current text as the new value, not
				// just the characters that changed.
				sendChangeEvent(element, control.getText());
			}
		};
	}

	@Override
	protected String getValue()
	{
		return control.getText();
	}

	@Override
	protected void setValue(String value)
	{
		// SWT fires a Modify event on setText; while updateSettings sets the value, sendBlock keeps
		// it from sending a change event.
		control.setText(value);
	}

}
