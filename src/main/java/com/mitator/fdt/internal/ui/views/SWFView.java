/*
 * Shows SWF content in an embedded SWT Browser inside a workbench view, with toolbar actions to
 * reload it, browse for a file, or blank the page. The static openURL is the entry point: on the
 * UI thread it finds or opens the view in the active page, then queues a second runnable that
 * activates it and loads the URL. createPartControl must run before setUrl, the actions or
 * setFocus, since they all use the browser it creates. The browser's location events go to
 * changing, which shortens the location and shows it in the view title.
 */
package com.mitator.fdt.internal.ui.views;

import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

@SuppressWarnings("restriction")
public class SWFView extends ViewPart implements LocationListener {

	/**
	 * Identifier that openURL passes to findView and showView to locate or open this view.
	 */
	public static String VIEW_ID = FDTUIPlugin.ID_PLUGIN + ".views.SWFView";
	private Browser fBrowser;
	private Action fRefreshAction;
	private Action fBrowseAction;
	private Action fUnloadAction;

	public SWFView() {
	}

	/**
	 * Callable from any thread, because all work is posted with asyncExec, so it returns before
	 * the view is shown. A PartInitException from showView is logged, and a null part ends the
	 * request silently.
	 */
	public static void openURL(final String url) {
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				try {
					IWorkbenchPage page = PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getActivePage();
					IViewPart v = page.findView(VIEW_ID);
					if (v == null) {
						v = page.showView(VIEW_ID);
					}
					if (v == null) {
						return;
					}
					// The cast assumes the part found under VIEW_ID is an SWFView.
					final SWFView view = (SWFView) v;
					if (Display.getDefault() != null) {
						// Activation and loading run in a later UI runnable, after the current one
						// has finished finding or showing the view.
						Display.getDefault().asyncExec(new Runnable() {

							@Override
							public void run() {
								PlatformUI.getWorkbench()
										.getActiveWorkbenchWindow().getActivePage()
										.activate(view);
								view.setUrl(url);
							}
						});
					}
				} catch (PartInitException e) {
					FDTUIPlugin.log(e);
				}
			}
		});
	}
	
	/**
	 * Activates this view asynchronously on the UI thread, and does nothing when there is no
	 * default display.
	 */
	public void bringToFront() {
		if (Display.getDefault() == null)
			return;
		final SWFView part = this;
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage()
				.activate(part);
			}
		});
	}

	/**
	 * Used by openURL; fBrowser exists only once createPartControl has run.
	 */
	final void setUrl(String url) {
		fBrowser.setUrl(url);
	}

	/**
	 * Registers this view as the browser's location listener so that every navigation renames the
	 * part.
	 */
	public void createPartControl(Composite parent) {
		fBrowser = new Browser(parent, SWT.NONE);
		fBrowser.addLocationListener(this);
		// makeActions must come before contributeToActionBars, because fillLocalToolBar adds the
		// action fields and would add nulls otherwise.
		makeActions();
		contributeToActionBars();
	}

	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalToolBar(bars.getToolBarManager());
		fillLocalPullDown(bars.getMenuManager());
	}

	private void fillLocalPullDown(IMenuManager menuManager) {
	}

	private void fillLocalToolBar(IToolBarManager toolBarManager) {
		toolBarManager.add(fRefreshAction);
		toolBarManager.add(fBrowseAction);
		toolBarManager.add(fUnloadAction);
	}

	private void makeActions() {

		fRefreshAction = new Action() {
			@Override
			public void run() {
				fBrowser.refresh();
			}
		};
		fRefreshAction.setText("Reload");
		fRefreshAction.setToolTipText("Reload the current SWF.");
		fRefreshAction.setImageDescriptor(FDTPluginImages
				.getImageDescriptor("icons/full/elcl16/reloadswf.gif"));

		fBrowseAction = new Action() {
			@Override
			public void run() {
				openFile();
			}
		};
		fBrowseAction.setText("Browse");
		fBrowseAction.setToolTipText("Browse for a SWF.");
		fBrowseAction.setImageDescriptor(FDTPluginImages
				.getImageDescriptor("icons/full/elcl16/openswf.gif"));

		fUnloadAction = new Action() {
			@Override
			public void run() {
				// Loading about:blank also fires location events, so the title then shows that
				// location.
				fBrowser.setUrl("about:blank");
			}
		};
		fUnloadAction.setText("Unload");
		fUnloadAction.setToolTipText("Unloads the current SWF.");
		fUnloadAction.setImageDescriptor(FDTPluginImages
				.getImageDescriptor("icons/full/elcl16/unloadswf.gif"));
	}

	/**
	 * The dialog returns null on cancel; a chosen path is trimmed and passed to openURL, so it
	 * activates the view the same way as requests from elsewhere.
	 */
	protected void openFile() {
		ResourcesPlugin.getWorkspace().getRoot().getLocation();
		FileDialog dialog = new FileDialog(getViewSite().getShell(), SWT.OPEN);
		String file = dialog.open();
		if (file != null) {
			file = file.trim();
			openURL(file);
		}
	}

	public void setFocus() {
		fBrowser.setFocus();
	}

	/**
	 * Backslashes become slashes, and the result is written back into event.location. A location
	 * over 20 characters keeps "..." plus everything from its last slash, and the rest of 20 is
	 * filled from its start. Example: "C:\work\games\demo\movie.swf" (28 chars) gives
	 * ".../movie.swf" (13), preLen 7, and the title suffix "C:/work.../movie.swf".
	 */
	@Override
	public void changing(LocationEvent event) {
		String res = "";
		event.location = event.location.replaceAll("\\\\", "/");
		if (event.location.length() > 20) {
			int lastSlash = event.location.lastIndexOf("/");
			res = "..." + event.location.substring(lastSlash);
			final int preLen = (20 - res.length());
			int preLen2 = preLen;
			if (preLen2 >= event.location.length())
				preLen2 = event.location.length() - 1;
			// When the part after the last slash is longer than 17 characters, preLen is negative.
			// Clamping it to 0 leaves "..." and that tail, which can be longer than 20.
			if (preLen2 < 0)
				preLen2 = 0;
			res = event.location.substring(0, preLen2) + res;
		} else
			res = event.location;
		setPartName("SWF Viewer - " + res);
	}

	/**
	 * Reuses changing so the title also reflects the location once loading completes.
	 */
	@Override
	public void changed(LocationEvent event) {
		changing(event);
	}

}
