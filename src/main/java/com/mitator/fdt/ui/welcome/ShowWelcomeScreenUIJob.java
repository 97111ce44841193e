/*
 * A UI job that brings the welcome editor to the front of the active workbench page. It reuses an
 * open instance, or opens a new one with a WelcomeScreenBrowserInput carrying whether a user asked
 * for it. Startup schedules it with false and ShowWelcomeAction with true; the page later reads
 * this flag through the start_reason action.
 */
package com.mitator.fdt.ui.welcome;

import com.mitator.fdt.ui.welcome.browser.WelcomeScreenBrowser;
import com.mitator.fdt.ui.welcome.browser.WelcomeScreenBrowserInput;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class ShowWelcomeScreenUIJob extends UIJob {

	private final boolean userInvoke;

	public ShowWelcomeScreenUIJob(String name, boolean userInvoke) {
		super(name);
		this.userInvoke = userInvoke;
	}

	public IStatus runInUIThread(IProgressMonitor monitor) {
		IWorkbenchPage page = null;
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		if (window != null)
			page = window.getActivePage();
		// With no active window or page there is nowhere to show the editor, so the job ends
		// quietly with OK.
		if (page == null)
			return Status.OK_STATUS;
		String editorId = FDTWelcomeUIPlugin.WELCOME_EDITOR_ID;
		IEditorReference[] foundEditor = page.findEditors(null, editorId,
				IWorkbenchPage.MATCH_ID);
		WelcomeScreenBrowser editor = null;
		// An existing instance wins, so it keeps its original userInvoke value even when a user
		// action triggers the job.
		if (foundEditor.length > 0)
			editor = (WelcomeScreenBrowser) foundEditor[0].getEditor(true);
		else
			try {
				editor = (WelcomeScreenBrowser) page.openEditor(
						new WelcomeScreenBrowserInput(userInvoke), editorId);
			} catch (PartInitException e) {
				e.printStackTrace();
			}

		page.activate(editor);

		return Status.OK_STATUS;
	}

}
