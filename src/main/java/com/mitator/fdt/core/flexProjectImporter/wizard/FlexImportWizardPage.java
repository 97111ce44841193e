/*
 * An Eclipse project-import page that puts the inherited import controls into a one-column grid,
 * with a project-type selector and a checkbox below them. Its getters give the wizard the chosen
 * SDK, player version, project type and nature-removal flag. Status reports from the selector go
 * through setStatus to setError and setMessage. Those methods also decide whether the page is
 * complete, based on whether any project is checked.
 */
package com.mitator.fdt.core.flexProjectImporter.wizard;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.internal.ui.dialogs.SetProjectTypeComposite;
import com.mitator.fdt.ui.IStatusListener;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.internal.wizards.datatransfer.WizardProjectsImportPage;

public class FlexImportWizardPage extends WizardProjectsImportPage implements IStatusListener {
	private Button removeFlexBuilderNatureButton;
	private SetProjectTypeComposite projectTypeComposite;

	public FlexImportWizardPage() {
	}

	@Override
	public void createControl(Composite parent) {
		Composite root = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;

		// The superclass builds the standard import controls inside root. setControl then makes
		// root the page control, so the groups added below appear under those controls.
		super.createControl(root);

		this.setControl(root);
		root.setLayout(layout);
		root.setLayoutData(new GridData(GridData.FILL_BOTH));
		this.createProjectTypeGroup(root);
		this.createCheckboxGroup(root);
	}

	private void createProjectTypeGroup(Composite parent) {
		// The type list is read once, and the anonymous composite returns this same array every
		// time it asks.
		final Object[] projectTypes = FDTCorePlugin.getDefault().getProjectTypeManager().getTypes().toArray();

		this.projectTypeComposite = new SetProjectTypeComposite(this, parent, SWT.NONE, "Set Project Type") {
			@Override
			protected void setStatus(int severity, String message) {
				// Sends the selector's status reports to this page, where they update the messages
				// and whether the page is complete.
				FlexImportWizardPage.this.setStatus(severity, message);
			}

			@Override
			protected Object[] getProjectTypes() {
				return projectTypes;
			}
		};

		// Preselects the first type, so at least one project type must be registered because index
		// 0 is read.
		this.projectTypeComposite.getProjectTypeCombo().setSelection(new StructuredSelection(projectTypes[0]));
		GridData layoutData = new GridData(GridData.FILL, SWT.FILL, true, false);
		layoutData.heightHint = 200;
		this.projectTypeComposite.setLayoutData(layoutData);
	}

	private void createCheckboxGroup(Composite root) {
		this.removeFlexBuilderNatureButton = new Button(root, SWT.CHECK);
		this.removeFlexBuilderNatureButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		this.removeFlexBuilderNatureButton.setText("Remove Flex/Flash Builder Nature");
	}

	public Boolean getRemoveFlexBuilderNature() {
		// The checkbox state is autoboxed into a Boolean.
		return this.removeFlexBuilderNatureButton.getSelection();
	}

	public String getSdkName() {
		return this.projectTypeComposite.getSelectedSdkName();
	}

	public void setError(String message) {
		this.setError(message, false);
	}

	public void setError(String message, boolean valid) {
		// With valid true, the page is complete again if at least one project is checked for import.
		this.setPageComplete(valid && this.getProjectsList().getCheckedElements().length > 0);
		// Line breaks are removed from a non-null message, and a null message clears the error.
		if (message != null) {
			this.setErrorMessage(message.replace("\n", ""));
		} else {
			this.setErrorMessage(message);
		}
	}

	public void setWarning(String message) {
		// Shows the message in the error area but passes valid as true, so the page can still
		// complete.
		this.setError(message, true);
	}

	/**
	 * ERROR clears the message and shows the error, leaving the page incomplete. OK clears both.
	 * WARNING clears the error and shows the message as a warning. Any other severity leaves the
	 * page unchanged.
	 */
	public void setStatus(int severity, String message) {
		if (severity == IStatus.ERROR) {
			this.setMessage(null, IMessageProvider.NONE);
			this.setError(message);

		} else if (severity == IStatus.OK) {
			this.setError(null, true);
			this.setMessage(null, IMessageProvider.NONE);
		} else if (severity == IStatus.WARNING) {
			this.setError(null, true);
			this.setMessage(message, IMessageProvider.WARNING);
		}
	}

	public String getPlayerVersion() {
		return this.projectTypeComposite.getPlayerVersion();
	}

	public IProjectType getProjectType() {
		// Returns the selector's last project type rather than reading the combo box directly.
		return this.projectTypeComposite.getLastProjectType();
	}
}
