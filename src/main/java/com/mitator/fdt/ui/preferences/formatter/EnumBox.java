/*
 * Shows an enumerated preference as one button per type value inside its own composite. Buttons
 * start selected at the type's default value and are then set from the init distributor, and any
 * selection sends the chosen value to the update collector. Values and buttons share indices,
 * which getValueDirect and setValueDirect rely on.
 */
package com.mitator.fdt.ui.preferences.formatter;

import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreferenceType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class EnumBox extends AbstractValueBox implements SelectionListener {
	protected final Composite frame;
	protected final Button[] buttons;
	protected final Object[] values;
	protected final IFormatterPreferenceType type;

	public EnumBox(IAttributeBox parent, IFormatterPreference preference) {
		super(parent, preference);
		this.type = preference.getType();
		Object defaultValue = this.type.defaultValue();
		this.values = this.type.typeValues();
		this.frame = new Composite(parent.getBoxComposite(), SWT.NONE);
		this.buttons = new Button[this.values.length];
		int i = 0;
		for (Object value : values) {
			this.buttons[i] = createButton(this.frame, value);
			this.buttons[i].setText(value.toString());
			// Values are compared by identity, so an equal but distinct object selects no button.
			this.buttons[i].setSelection(value == defaultValue);
			i++;
		}
		this.frame.setLayout(BoxLayoutFactory.createEnumBoxLayout());
		readValuesFrom(getInitDistributor());
		for (Button button : this.buttons) {
			button.addSelectionListener(this);
		}
	}

	/**
	 * Radio buttons by default; subclasses can override this to create another style.
	 */
	protected Button createButton(Composite parent, Object value) {
		return new Button(parent, SWT.RADIO);
	}

	public Composite getBoxComposite() {
		return this.frame;
	}

	public Control getBoxControl() {
		return this.frame;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse
	 * .swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent e) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt
	 * .events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {
		saveValuesTo(getUpdateCollector());
	}

	public void setValueDirect(Object currentValue) {
		int i = 0;
		for (Object value : this.values) {
			// A value not among the type values leaves every button unselected.
			this.buttons[i].setSelection(value == currentValue);
			i++;
		}
	}

	public Object getValueDirect() {
		int i = 0;
		Object value = null;
		// Scans all buttons, so if several are selected the last one wins; with none selected, the
		// result is null.
		for (Button bu : this.buttons) {
			if (bu.getSelection()) {
				value = this.values[i];
			}
			i++;
		}
		return value;
	}
	
	public void setEnabled(boolean enabled) {
		for (Button bu : this.buttons) {
			// The frame itself stays enabled; only the buttons change.
			bu.setEnabled((enabled));
		}
	}

}
