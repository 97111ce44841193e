package com.mitator.fdt.internal.ui.dialogs;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.internal.ui.preferences.CoreLibraryPathVariableGroup;

import java.io.File;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.internal.ide.dialogs.PathVariablesGroup;

/**
 * Selects one or more workspace path variables. "Extend..." picks a file or folder below the
 * location of one variable, giving a variable-relative path such as "FLEX_HOME/libs/a.swc".
 * getResult returns a String[] of variable names or variable-relative paths.
 */
@SuppressWarnings("restriction")
public class PathVariableMultiSelectionDialog extends SelectionDialog {

	private static final int EXTEND_ID = IDialogConstants.CLIENT_ID + 1;

	private final int variableType;

	private final PathVariablesGroup pathVariablesGroup;

	/**
	 * A group handed in by the caller is shared and not disposed here.
	 */
	private final boolean ownGroup;

	private Button extendButton;

	/**
	 * Set by Extend; it replaces the selected names as the result.
	 */
	private String extendedPath;

	/**
	 * @param variableType IResource.FILE and/or IResource.FOLDER: what Extend may pick
	 * @param group the variables to choose from, or null for the workspace's path variables
	 */
	public PathVariableMultiSelectionDialog(Shell parentShell, int variableType, CoreLibraryPathVariableGroup group) {
		super(parentShell);
		this.variableType = variableType;
		setShellStyle(getShellStyle() | SWT.RESIZE);
		setTitle("Select Path Variable");
		setMessage("Select one or more path variables, or extend one of them to a file or folder below it:");
		if (group != null) {
			pathVariablesGroup = group;
			ownGroup = false;
		} else {
			pathVariablesGroup = new CoreLibraryPathVariableGroup(true, variableType, new Listener() {
				public void handleEvent(Event event) {
					updateButtons();
				}
			});
			ownGroup = true;
		}
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		createMessageArea(area);
		Composite groupComposite = new Composite(area, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		groupComposite.setLayout(layout);
		groupComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		pathVariablesGroup.createContents(groupComposite);
		return area;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		extendButton = createButton(parent, EXTEND_ID, "&Extend...", false);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		updateButtons();
	}

	private void updateButtons() {
		PathVariablesGroup.PathVariableElement[] selection = pathVariablesGroup.getSelection();
		if (getOkButton() != null) {
			getOkButton().setEnabled(selection.length > 0);
		}
		if (extendButton != null) {
			extendButton.setEnabled(selection.length == 1 && selection[0].path != null);
		}
	}

	protected void buttonPressed(int buttonId) {
		if (buttonId == EXTEND_ID) {
			PathVariablesGroup.PathVariableElement[] selection = pathVariablesGroup.getSelection();
			if (selection.length == 1 && selection[0].path != null) {
				extend(selection[0]);
			}
			return;
		}
		super.buttonPressed(buttonId);
	}

	/**
	 * Lets the user pick a file or folder below the variable's location. A pick outside it is
	 * ignored.
	 */
	private void extend(PathVariablesGroup.PathVariableElement element) {
		IPath base = resolve(element.path);
		String chosen;
		if ((variableType & IResource.FILE) != 0) {
			FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
			dialog.setText("Extend '" + element.name + "'");
			dialog.setFilterPath(base.toOSString());
			chosen = dialog.open();
		} else {
			DirectoryDialog dialog = new DirectoryDialog(getShell());
			dialog.setText("Extend '" + element.name + "'");
			dialog.setFilterPath(base.toOSString());
			chosen = dialog.open();
		}
		if (chosen == null) {
			return;
		}
		IPath chosenPath = new Path(new File(chosen).getAbsolutePath());
		if (!base.isPrefixOf(chosenPath)) {
			return;
		}
		extendedPath = new Path(element.name).append(chosenPath.removeFirstSegments(base.segmentCount()).setDevice(null))
				.toString();
		okPressed();
	}

	/**
	 * A variable's value may itself use variables; it is resolved against the workspace.
	 */
	private IPath resolve(IPath path) {
		return FDTCorePlugin.getWorkspace().getPathVariableManager().resolvePath(path);
	}

	protected void okPressed() {
		// Variables added or edited in the group are saved to the workspace first.
		pathVariablesGroup.performOk();
		String[] result;
		if (extendedPath != null) {
			result = new String[] { extendedPath };
		} else {
			PathVariablesGroup.PathVariableElement[] selection = pathVariablesGroup.getSelection();
			result = new String[selection.length];
			for (int i = 0; i < selection.length; i++) {
				result[i] = selection[i].name;
			}
		}
		// Stored as a String[], so callers may cast getResult() to String[].
		setSelectionResult(result);
		super.okPressed();
	}

	public boolean close() {
		if (ownGroup) {
			pathVariablesGroup.dispose();
		}
		return super.close();
	}
}
