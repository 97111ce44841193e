package com.mitator.fdt.internal.ui.dialogs;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.IStatusListener;

import java.util.List;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for a project type, an SDK and a player version. Subclasses may narrow the project types and
 * the SDKs offered for a type. The chosen values can be read after OK.
 */
public class SelectProjectTypeDialog extends StatusDialog implements IStatusListener {

	private final String title;

	protected SetProjectTypeComposite projectTypeComposite;

	private String selectedSdkName;

	private String playerVersion;

	private IProjectType projectType;

	public SelectProjectTypeDialog(Shell shell, String title) {
		super(shell);
		this.title = title;
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
	}

	protected Control createDialogArea(Composite parent) {
		projectTypeComposite = new SetProjectTypeComposite(this, parent, SWT.NONE, null) {
			protected Object[] getProjectTypes() {
				return SelectProjectTypeDialog.this.getProjectTypes().toArray();
			}

			protected List<ISdk> getSdksFor(IProjectType pt) {
				return SelectProjectTypeDialog.this.getSdksFor(pt);
			}
		};
		GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, true);
		layoutData.widthHint = 550;
		projectTypeComposite.setLayoutData(layoutData);
		return projectTypeComposite;
	}

	/**
	 * The first project type is preselected once the OK button exists, so its status can be shown.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		List<IProjectType> types = getProjectTypes();
		if (!types.isEmpty()) {
			projectTypeComposite.getProjectTypeCombo().setSelection(new StructuredSelection(types.get(0)));
		} else {
			projectTypeComposite.validate();
		}
	}

	/**
	 * The project types offered. All known types by default.
	 */
	protected List<IProjectType> getProjectTypes() {
		return FDTCorePlugin.getDefault().getProjectTypeManager().getTypes();
	}

	/**
	 * The SDKs offered for a project type, or null for all SDKs.
	 */
	protected List<ISdk> getSdksFor(IProjectType pt) {
		return null;
	}

	/**
	 * The values are copied before super.okPressed closes the dialog and disposes the composite.
	 */
	protected void okPressed() {
		selectedSdkName = projectTypeComposite.getSelectedSdkName();
		playerVersion = projectTypeComposite.getPlayerVersion();
		projectType = projectTypeComposite.getLastProjectType();
		super.okPressed();
	}

	public String getSelectedSdkName() {
		return selectedSdkName;
	}

	public String getPlayerVersion() {
		return playerVersion;
	}

	public IProjectType getProjectType() {
		return projectType;
	}

	public void setMessage(String message) {
	}

	public void setWarning(String message) {
	}

	public void setError(String message) {
	}

	public void setError(String message, boolean beep) {
	}

	public void setStatus(int severity, String message) {
		// Status lines show one line, so line breaks are dropped.
		updateStatus(new Status(severity, FDTUIPlugin.getPluginID(), message == null ? "" : message.replace("\n", "")));
	}
}
