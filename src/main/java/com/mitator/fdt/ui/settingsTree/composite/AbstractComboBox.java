package com.mitator.fdt.ui.settingsTree.composite;

import com.mitator.fdt.core.settingsTree.ISettingsTreeVariable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;

/**
 * A combo box which can be editable or not.
 * 
 */
public abstract class AbstractComboBox extends AbstractValueTreeBox<Combo, String> implements ISettingsTreeBox {

	/**
	 * Creates a label and a Combo.
	 * 
	 * @param parent
	 *            Parent that will contain the label and the combo.
	 * @param variable
	 *            The tree element.
	 * @param entries
	 *            The combo box entries.
	 * @param defaultValue
	 *            The default selected value.
	 * @param readOnly
	 *            Should the combo be read-only.
	 */
	public AbstractComboBox(ISettingsTreeParentBox parent, ISettingsTreeVariable variable, String[] entries, String defaultValue,
			boolean readOnly) {
		super(parent, variable);

		createLabel(parent, variable);

		// Without the read-only flag the user can type values that are not among the entries.
		control = new Combo(parent.getControl(), SWT.BORDER | (readOnly ? SWT.READ_ONLY : 0));
		control.setItems(entries);
		// Runs before the listeners are attached, so the initial selection sends no change event.
		setSelected(entries, defaultValue);
		control.setToolTipText(variable.getDescription());
		control.addSelectionListener(getListener());
		control.addModifyListener(getModifyListener());

		// Together with the one-cell label from createLabel this fills a three-column row, the
		// same width BooleanBox spans alone.
		controlReady(control, 2, true);
	}

	/**
	 * Selects the first entry equal to value, so with duplicates the first one wins. With no
	 * match, the value is set as free text. A null value matches nothing and reaches setText.
	 */
	protected void setSelected(String[] entries, String value) {
		for (int i = 0; i < entries.length; i++) {
			if (entries[i].equals(value)) {
				control.select(i);
				return;
			}
		}

		control.setText(value);
	}

	private ModifyListener getModifyListener() {
		return new ModifyListener() {

			// Fires for programmatic text changes too; those of setValue during updateSettings send
			// no change event.
			public void modifyText(ModifyEvent e) {
				sendChangeEvent(getElement(), control.getText());
			}
		};
	}

	private SelectionListener getListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sendChangeEvent(getElement(), control.getText());
			}
		};
	}

	@Override
	protected String getValue() {
		return control.getText();
	}

	@Override
	protected void setValue(String value) {
		control.setText(value);
	}

}
