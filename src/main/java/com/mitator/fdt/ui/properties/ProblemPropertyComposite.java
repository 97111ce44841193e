/*
 * Builds a one-column panel with a rebuild warning, a check box for project-specific problems and
 * a filled area holding a ProblemPreferenceControl. The check box alone decides whether that
 * control is enabled and shown: the selection listener and the end of initialize both go through
 * enableDisablePreferenceContainer. performOK hands off to the preference control whatever the
 * check box state.
 */
package com.mitator.fdt.ui.properties;

import com.mitator.fdt.ui.preferences.ProblemPreferenceControl;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ProblemPropertyComposite extends Composite {

	private Label warningLabel;
	private Button enableProjectSettingsCheckBox = null;
	private ProblemPreferenceControl preferenceContainer;

	/**
	 * @param parent
	 *            a widget which will be the parent of the new instance (cannot
	 *            be null)
	 */
	public ProblemPropertyComposite(Composite parent, boolean enableProjectProblems, IProject project, String regionTypeID) {
		super(parent, SWT.NONE);

		initialize(enableProjectProblems, project, regionTypeID);
	}

	private void initialize(boolean enableProjectProblems, IProject project, String regionTypeID) {

		// One column, so the warning, the check box and the container stack top to bottom in the
		// order they are created.
		setLayout(new GridLayout(1, false));

		// Used only by the warning label: it takes the spare width but never extra height.
		GridData horizontalGridData = new GridData();
		horizontalGridData.grabExcessHorizontalSpace = true;
		horizontalGridData.grabExcessVerticalSpace = false;
		horizontalGridData.horizontalAlignment = GridData.FILL;

		warningLabel = new Label(this, SWT.NONE);
		warningLabel.setText("To apply these settings a full rebuild of the project is necessary!");
		warningLabel.setLayoutData(horizontalGridData);

		enableProjectSettingsCheckBox = new Button(this, SWT.CHECK);
		enableProjectSettingsCheckBox.setText("Enable project specific problems");
		enableProjectSettingsCheckBox.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				enableDisablePreferenceContainer();
			}

			public void widgetSelected(SelectionEvent e) {
				enableDisablePreferenceContainer();
			}
		});
		// Setting the selection in code fires no SelectionListener, so the container state must be
		// applied by hand further down.
		enableProjectSettingsCheckBox.setSelection(enableProjectProblems);
		enableProjectSettingsCheckBox.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

		// The FillLayout wrapper lets the preference control fill the only cell that grabs spare
		// space in both directions.
		Composite composite = new Composite(this, SWT.NONE);
		composite.setLayout(new FillLayout());

		GridData containerGridData = new GridData();
		containerGridData.grabExcessHorizontalSpace = true;
		containerGridData.grabExcessVerticalSpace = true;
		containerGridData.horizontalAlignment = GridData.FILL;
		containerGridData.verticalAlignment = GridData.FILL;
		composite.setLayoutData(containerGridData);

		preferenceContainer = new ProblemPreferenceControl(composite, regionTypeID, project);
		// Needed because the earlier setSelection sent no event; it must run after
		// preferenceContainer is assigned, or the call would hit null.
		enableDisablePreferenceContainer();

		layout();
	}

	/**
	 * Hides as well as disables; the container keeps its grid cell, so turning the option off
	 * leaves an empty area instead of reflowing the page.
	 */
	private void enableDisablePreferenceContainer() {
		boolean enabled = isProjectSpecificProblemConfigurationsEnabled();
		preferenceContainer.setEnabled(enabled);
		preferenceContainer.setVisible(enabled);
	}

	/**
	 * Reads the check box live, so the answer follows what the user has clicked, not the value
	 * passed to the constructor.
	 */
	public boolean isProjectSpecificProblemConfigurationsEnabled() {
		return enableProjectSettingsCheckBox.getSelection();
	}

	public void performOK() {
		preferenceContainer.performOK();
	}
}
