package com.mitator.fdt.internal.ui.views.flashExplorer;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.BaseSelectionListenerAction;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Opens the workbench page that defines the path variables linked libraries are resolved with.
 * The action applies to one linked resource or to the linked-library folder of a project.
 */
public class OpenPathVariablesAction extends BaseSelectionListenerAction {

	/**
	 * The workbench preference page for linked resources and their path variables.
	 */
	private static final String LINKED_RESOURCES_PAGE = "org.eclipse.ui.preferencePages.LinkedResources"; //$NON-NLS-1$

	private final Shell shell;

	public OpenPathVariablesAction(Shell shell, String text) {
		super(text);
		this.shell = shell;
	}

	@Override
	public void run() {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(shell, LINKED_RESOURCES_PAGE,
				new String[] { LINKED_RESOURCES_PAGE }, null);
		if (dialog != null) {
			dialog.open();
		}
	}

	/**
	 * Public, because the action group asks it whether to show the entry at all.
	 */
	@Override
	public boolean updateSelection(IStructuredSelection selection) {
		if (selection == null || selection.size() != 1) {
			return false;
		}
		Object element = selection.getFirstElement();
		if (element instanceof VirtualLinkedLibraryFolder) {
			return true;
		}
		return element instanceof IResource && ((IResource) element).isLinked();
	}
}
