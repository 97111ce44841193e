package com.mitator.fdt.ui.preferences;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Base of simple preference pages whose check boxes and text fields are bound to keys of one
 * preference store. Each control shows the stored value when it is created, OK writes the
 * controls back to the store, and Restore Defaults shows the store's defaults.
 */
public abstract class AbstractPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Bound controls by preference key, in the order they were added.
	 */
	private final Map<String, Button> checkBoxes = new LinkedHashMap<String, Button>();

	private final Map<String, Text> textFields = new LinkedHashMap<String, Text>();

	public AbstractPreferencePage(IPreferenceStore store) {
		setPreferenceStore(store);
	}

	public void init(IWorkbench workbench) {
	}

	/**
	 * Adds a check box spanning the parent's columns, bound to the boolean preference key.
	 */
	protected Button addCheckBox(Composite parent, String label, String key) {
		Button checkBox = new Button(parent, SWT.CHECK);
		checkBox.setText(label);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = parent.getLayout() instanceof GridLayout ? ((GridLayout) parent.getLayout()).numColumns : 1;
		checkBox.setLayoutData(data);
		checkBox.setSelection(getPreferenceStore().getBoolean(key));
		checkBoxes.put(key, checkBox);
		return checkBox;
	}

	/**
	 * Adds a label and a text field, bound to the string preference key. The field takes the spare
	 * width, so a button may follow in a third column.
	 */
	protected Text addTextField(Composite parent, String label, String key) {
		Label labelControl = new Label(parent, SWT.NONE);
		labelControl.setText(label);
		labelControl.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));

		Text textField = new Text(parent, SWT.SINGLE | SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = convertWidthInCharsToPixels(40);
		textField.setLayoutData(data);
		textField.setText(getPreferenceStore().getString(key));
		textFields.put(key, textField);
		return textField;
	}

	@Override
	protected void performDefaults() {
		IPreferenceStore store = getPreferenceStore();
		for (Map.Entry<String, Button> entry : checkBoxes.entrySet()) {
			if (!entry.getValue().isDisposed()) {
				entry.getValue().setSelection(store.getDefaultBoolean(entry.getKey()));
			}
		}
		for (Map.Entry<String, Text> entry : textFields.entrySet()) {
			if (!entry.getValue().isDisposed()) {
				entry.getValue().setText(store.getDefaultString(entry.getKey()));
			}
		}
		super.performDefaults();
	}

	@Override
	public boolean performOk() {
		IPreferenceStore store = getPreferenceStore();
		for (Map.Entry<String, Button> entry : checkBoxes.entrySet()) {
			if (!entry.getValue().isDisposed()) {
				store.setValue(entry.getKey(), entry.getValue().getSelection());
			}
		}
		for (Map.Entry<String, Text> entry : textFields.entrySet()) {
			if (!entry.getValue().isDisposed()) {
				store.setValue(entry.getKey(), entry.getValue().getText());
			}
		}
		return super.performOk();
	}
}
