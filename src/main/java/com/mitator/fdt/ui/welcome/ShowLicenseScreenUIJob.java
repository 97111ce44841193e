/*
 * A UI job that finds an editor already open in the active page whose id is the string form of
 * FDTCorePlugin.coreObject, and activates it. Unlike the welcome job, it opens nothing when no
 * such editor is found. LicenseAction schedules it.
 */
package com.mitator.fdt.ui.welcome;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.ui.welcome.browser.WelcomeScreenBrowser;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class ShowLicenseScreenUIJob extends UIJob {

	private final boolean userInvoke;

	public ShowLicenseScreenUIJob(String name, boolean userInvoke) {
		super(name);
		this.userInvoke = userInvoke;
	}

	public IStatus runInUIThread(IProgressMonitor monitor) {
		IWorkbenchPage page = null;
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		if (window != null)
			page = window.getActivePage();
		// The editor id comes from coreObject's text form rather than WELCOME_EDITOR_ID, so the
		// match depends on what that object's toString returns.
		String editorId = FDTCorePlugin.coreObject.toString();
		IEditorReference[] foundEditor = page.findEditors(null, editorId,
				IWorkbenchPage.MATCH_ID);
		WelcomeScreenBrowser editor = null;
		// Only the first matching reference is used; getEditor(true) restores the part if it has
		// not been created yet.
		if (foundEditor.length > 0)
			editor = (WelcomeScreenBrowser) foundEditor[0].getEditor(true);

		page.activate(editor);

		return Status.OK_STATUS;
	}

}
