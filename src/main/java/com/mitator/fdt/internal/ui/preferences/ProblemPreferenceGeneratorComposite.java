/*
 * Edits the severities of one problem generator's problems for one language. initialize asks the
 * generator configuration for its problem configurations and adds a label and a three-choice combo
 * for each, keyed by problem ID and preset from the value read through loadScopes. performOK and
 * performDefaults query the same list again and look each combo up by ID. The list must therefore
 * return the same IDs as it did at build time, or the lookup yields null. Writes go only to
 * saveScope, and only for values that differ from what loadScopes currently gives.
 */
package com.mitator.fdt.internal.ui.preferences;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.preferences.ProblemConfiguration;
import com.mitator.fdt.core.preferences.ProblemGeneratorConfiguration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ProblemPreferenceGeneratorComposite extends Composite {

	private final ProblemGeneratorConfiguration generatorConfiguration;
	private final Language language;
	/**
	 * Combos are keyed by problem ID, and a duplicate ID replaces the earlier combo in the map.
	 */
	private final Map<String, Combo> problemCombos = new HashMap<String, Combo>();
	/**
	 * Scopes used when reading the current severity, passed as-is to getSeverityStoreValue.
	 */
	private final IScopeContext[] loadScopes;
	private final IScopeContext saveScope;

	public ProblemPreferenceGeneratorComposite(Composite parent,
			ProblemGeneratorConfiguration generatorConfiguration,
			Language language, IScopeContext[] loadScopes,
			IScopeContext saveScope) {
		super(parent, SWT.NONE);
		this.generatorConfiguration = generatorConfiguration;
		this.language = language;
		this.loadScopes = loadScopes;
		this.saveScope = saveScope;
		initialize();
	}

	private void initialize() {
		setSize(new Point(300, 200));
		setLayout(new FillLayout());
		ScrolledComposite sc = new ScrolledComposite(this, SWT.H_SCROLL
				| SWT.V_SCROLL);
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		Composite composite = new Composite(sc, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));

		List<ProblemConfiguration> problemConfigurations = generatorConfiguration
				.getProblemConfigurations(language);

		for (ProblemConfiguration c : problemConfigurations) {
			addItem(composite, c.getID(), c.getLabel(), c
					.getSeverityStoreValue(loadScopes));
		}

		sc.setContent(composite);
		sc.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		// Forces the FillLayout to size the scrolled composite now.
		layout();
	}

	private void addItem(Composite composite, String id, String label,
			String value) {
		Label labelItem = new Label(composite, SWT.NONE);
		labelItem.setText(label);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		labelItem.setLayoutData(data);

		Combo combo = new Combo(composite, SWT.DEFAULT);
		combo.add("Error");
		combo.add("Warning");
		combo.add("Disabled");
		// Any stored value other than "Error" or "Warning" shows as "Disabled".
		if (value.equals("Error"))
			combo.select(0);
		else if (value.equals("Warning"))
			combo.select(1);
		else
			combo.select(2);

		problemCombos.put(id, combo);
	}

	/**
	 * Only changed entries are written. For example, a stored "Warning" with the combo showing
	 * "Error" writes "Error" to saveScope, while unchanged entries are skipped.
	 */
	public void performOK() {
		List<ProblemConfiguration> problemConfigurations = generatorConfiguration
				.getProblemConfigurations(language);
		for (ProblemConfiguration c : problemConfigurations) {
			Combo combo = problemCombos.get(c.getID());
			String text = combo.getText();
			String oldValue = c.getSeverityStoreValue(loadScopes);
			if (!oldValue.equals(text)) {
				c.setSeverityStoreValue(saveScope, text);
			}
		}
	}

	/**
	 * Resets each combo to the configuration's default and immediately writes that default to
	 * saveScope when it differs from the value currently read. Storing does not wait for OK.
	 */
	public void performDefaults() {
		List<ProblemConfiguration> problemConfigurations = generatorConfiguration
				.getProblemConfigurations(language);
		for (ProblemConfiguration c : problemConfigurations) {
			String currentValue = c.getSeverityStoreValue(loadScopes);
			String newValue = c.getDefaultSeverityStoreValue();
			Combo combo = problemCombos.get(c.getID());
			// The combo is not read-only (style SWT.DEFAULT), so setText shows the default text
			// even if it is not one of the three items.
			combo.setText(newValue);
			if (!currentValue.equals(newValue)) {
				c.setSeverityStoreValue(saveScope, newValue);
			}
		}
	}
}
