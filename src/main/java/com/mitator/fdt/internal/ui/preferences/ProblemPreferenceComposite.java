/*
 * Shows a scrollable two-column grid with one label and one severity drop-down per entry, built
 * from parallel lists of labels and stored values. The combos are kept in creation order, so index
 * n in getSelectedProblemValue and setProblemValue refers to the nth label passed to the
 * constructor.
 */
package com.mitator.fdt.internal.ui.preferences;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ProblemPreferenceComposite extends Composite {

	/**
	 * The list index equals the position of the matching label in the constructor's labels list.
	 */
	private List<Combo> problemCombos = new ArrayList<Combo>();
	
	public ProblemPreferenceComposite(Composite parent, List<String> labels, List<String> values) {
		super(parent, SWT.NONE);
		initialize(labels, values);
	}
	
	/**
	 * values must have at least as many entries as labels, or values.get throws
	 * IndexOutOfBoundsException. An empty labels list gives an empty grid.
	 */
	private void initialize(List<String> labels, List<String> values) {
		setSize(new Point(300, 200));
		setLayout(new FillLayout());
		ScrolledComposite sc = new ScrolledComposite(this, SWT.H_SCROLL | SWT.V_SCROLL);
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		Composite composite = new Composite(sc,SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		for (int n=0; n<labels.size(); n++) {
			String label = labels.get(n);
			String value = values.get(n);
			addItem(composite, n, label, value);
		}
		sc.setContent(composite);
		// The minimum size is the content's preferred size, so scrollbars appear once the visible
		// area is smaller than the grid.
		sc.setMinSize(composite.computeSize(SWT.DEFAULT,SWT.DEFAULT));
	}
	
	private void addItem(Composite composite, int number, String label, String value) {
		Label labelItem = new Label(composite, SWT.NONE);
		labelItem.setText(label);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		labelItem.setLayoutData(data);
	
		Combo combo = new Combo(composite, SWT.DEFAULT);
		combo.add("Error");
		combo.add("Warning");
		combo.add("Disabled");
		// Any value other than "Error" or "Warning", for example "Ignore", selects index 2,
		// "Disabled". A null value throws NullPointerException.
		if (value.equals("Error"))
			combo.select(0);
		else if (value.equals("Warning"))
			combo.select(1);
		else
			combo.select(2);
		problemCombos.add(combo);
	}
	
	/**
	 * Returns the combo's displayed text. An index outside 0..size-1 throws
	 * IndexOutOfBoundsException.
	 */
	public String getSelectedProblemValue(int problemNumber) {
		return problemCombos.get(problemNumber).getText();
	}

	/**
	 * Uses the same mapping as addItem, so unknown strings fall back to "Disabled".
	 */
	public void setProblemValue(int problemNumber, String value) {
		Combo combo = problemCombos.get(problemNumber);
		if (value.equals("Error"))
			combo.select(0);
		else if (value.equals("Warning"))
			combo.select(1);
		else
			combo.select(2);
	}
	
}
