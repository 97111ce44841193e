/*
 * Three spinners for major, minor and micro numbers sit in a horizontal row, separated by "."
 * labels. All three share one modify listener, which calls modified.
 */
package com.mitator.fdt.ui.launch.tab;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

/**
 * This selector provides a version selection made of major, minor and micro
 * spinners.
 * 
 */
@Deprecated
public class VersionSelector {

	Spinner majorSp;
	Spinner minorSp;
	Spinner microSp;
	Composite frame;

	public VersionSelector(Composite parent) {
		frame = new Composite(parent, SWT.NONE);
		frame.setLayout(new RowLayout(SWT.HORIZONTAL));

		ModifyListener listener = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				modified();
			}
		};
		majorSp = createSpinner(frame, listener);

		createSep(frame);

		minorSp = createSpinner(frame, listener);

		createSep(frame);

		microSp = createSpinner(frame, listener);

	}

	/**
	 * Empty hook called on every spinner change; a subclass overrides it to react to edits.
	 */
	protected void modified() {		
	}

	private void createSep(Composite parent) {
		new Label(parent, SWT.NONE).setText(".");
	}

	private Spinner createSpinner(Composite parent, ModifyListener listener) {
		Spinner spinner = new Spinner(parent, SWT.NONE);
		spinner.addModifyListener(listener);
		return spinner;
	}

	/**
	 * No range is set, so the spinners keep SWT's default range, and setSelection adjusts
	 * out-of-range values to fit it.
	 */
	public void setVersion(int major, int minor, int micro) {
		majorSp.setSelection(major);
		minorSp.setSelection(minor);
		microSp.setSelection(micro);
	}
}
