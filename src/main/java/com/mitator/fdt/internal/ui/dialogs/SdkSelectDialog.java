/*
 * Lets the user change the SDK and player version in a status dialog that wraps an
 * SdkSelectionComposite. The composite is built in createDialogArea and receives the runtime and
 * the initial selection in createButtonsForButtonBar, which JFace calls after the dialog area, so
 * the composite exists by then. okPressed copies the composite's choice back before the dialog
 * closes; after Cancel the getters return the constructor's values.
 */
package com.mitator.fdt.internal.ui.dialogs;

import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.internal.ui.composites.SdkSelectionComposite;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.IStatusListener;

import java.util.List;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class SdkSelectDialog extends StatusDialog implements IStatusListener {

	protected SdkSelectionComposite sdkSelectionComposite;

	private String selectedSdkName;

	private String playerVersion;

	private List<String> swcPaths;

	private IProjectType.Runtime runtime;

	public SdkSelectDialog(Shell shell, String selectedSdkName, String playerVersion, List<String> swcPaths, IProjectType.Runtime runtime) {
		super(shell);
		this.selectedSdkName=selectedSdkName;
		this.playerVersion=playerVersion;
		this.swcPaths=swcPaths;
		this.runtime=runtime;
	}

	protected Control createDialogArea(Composite parent) {

		sdkSelectionComposite = new SdkSelectionComposite(this, parent, SWT.NONE, null);
		sdkSelectionComposite.setSwcPaths(swcPaths);
		GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, true);
		layoutData.widthHint = 550;
		sdkSelectionComposite.setLayoutData(layoutData);

		return sdkSelectionComposite;
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Change SDK");

	}

	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		sdkSelectionComposite.setRuntime(runtime);
		sdkSelectionComposite.setSelectedSdkName(selectedSdkName,playerVersion);

	}

	/**
	 * These listener callbacks do nothing; only setStatus reaches the dialog's status line.
	 */
	public void setError(String reason) {
	}

	public void setError(String error, boolean fromScanner) {
	}

	public void setMessage(String text) {

	}

	public void setWarning(String error) {
	}

	public String getSelectedSdkName() {
		return selectedSdkName;
	}

	protected void okPressed() {
		// Read before super.okPressed closes the dialog and disposes the composite.
		selectedSdkName = sdkSelectionComposite.getSelectedSdkName();
		playerVersion = sdkSelectionComposite.getPlayerVersion();
		super.okPressed();
	}

	public String getPlayerVersion() {
		return playerVersion;
	}

	public void setStatus(int severity, String message) {
		// Newlines are stripped so the message stays on one status line: "SDK not found" followed
		// by a newline becomes "SDK not found". An ERROR severity disables OK through
		// StatusDialog.
		message=message.replace("\n", "");
		updateStatus(new Status(severity, FDTUIPlugin.getPluginID(), message));

	}

}
