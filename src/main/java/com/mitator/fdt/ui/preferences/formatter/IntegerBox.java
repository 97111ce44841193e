/*
 * Presents one integer preference as a label and a spinner inside its own frame composite. The
 * constructor builds the widgets, applies the type's optional bounds and loads the initial value.
 * Only after that does it register itself as modify listener, so the initial load is not written
 * back, while every later spinner change is pushed to the update collector.
 */
package com.mitator.fdt.ui.preferences.formatter;

import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreferenceType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

/**
 * Handles Integer values for formatter preferences
 * 
 */
public class IntegerBox extends AbstractValueBox implements ModifyListener {

	private final Composite frame;
	private final Spinner spinner;
	private Label lab;

	public IntegerBox(IAttributeBox parent, IFormatterPreference preference) {
		super(parent, preference);
		final IFormatterPreferenceType type = preference.getType();
		frame = new Composite(parent.getBoxComposite(), SWT.NONE);
		lab = new Label(frame, SWT.NONE);
		lab.setText(preference.getName());
		spinner = new Spinner(frame, 32);
		frame.setLayout(BoxLayoutFactory.createIntegerBoxLayout());
		// Bounds apply only when the preference type declares them, and they are set before the
		// initial value is read because a spinner clamps its selection to its current range.
		if (type.minimum()!=null) {
			spinner.setMinimum((Integer) type.minimum());
		}
		if (type.maximum()!=null) {
			spinner.setMaximum((Integer) type.maximum());
		}
		readValuesFrom(getInitDistributor());
		spinner.addModifyListener(this);
		lab.setLayoutData(BoxLayoutFactory.createLayoutData("L"));
		spinner.setLayoutData(BoxLayoutFactory.createLayoutData("S"));
	}

	/**
	 * Returns null because an integer box holds no child boxes.
	 */
	@Override
	public Composite getBoxComposite() {
		return null;
	}

	public Control getBoxControl() {
		return frame;
	}

	/**
	 * Each spinner change writes the current value straight to the update collector.
	 */
	public void modifyText(ModifyEvent e) {
		saveValuesTo(getUpdateCollector());
	}

	@Override
	public Object getValueDirect() {
		return Integer.valueOf(spinner.getSelection());
	}

	@Override
	public void setValueDirect(Object newValue) {
		spinner.setSelection(((Integer)newValue).intValue());
	}

	@Override
	public void setEnabled(boolean enabled) {
		lab.setEnabled(enabled);
		spinner.setEnabled(enabled);
	}

}
