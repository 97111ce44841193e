/*
 * Opens the directory of the selected Flash Explorer node in the operating system's file browser.
 * run acts only when exactly one node is selected. openInExplorer maps virtual nodes and SWC
 * library elements to a workspace resource or a File, and reduces files to their parent directory.
 * It then launches explorer.exe, open or xdg-open with that path. The most recently constructed
 * instance is kept statically so QuickExploreActionDelegate can reach it.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer.actions;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.SWCModel;
import com.mitator.fdt.core.outermodel.SWCPackageModel;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.preferences.sdk.ISdkSwc;
import com.mitator.fdt.core.util.os.OSUtil;
import com.mitator.fdt.internal.ui.views.flashExplorer.FlashExplorerAction;
import com.mitator.fdt.internal.ui.views.flashExplorer.IFEElement;
import com.mitator.fdt.internal.ui.views.flashExplorer.VirtualNode;
import com.mitator.fdt.internal.ui.views.flashExplorer.VirtualReferencedProjectFolder;
import com.mitator.fdt.internal.ui.views.flashExplorer.VirtualReferencedProjectsFolder;
import com.mitator.fdt.internal.ui.views.flashExplorer.VirtualResourceModel;
import com.mitator.fdt.internal.ui.views.flashExplorer.VirtualSdkSwc;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ITreeSelection;

public class QuickExploreAction extends FlashExplorerAction {

	public static final String QUICK_EXPLORE_ID = "org.eclipse.ui.QuickExploreAction"; //$NON-NLS-1$

	/**
	 * Overwritten by each construction; null until the first instance exists.
	 */
	private static QuickExploreAction instance = null;

	public QuickExploreAction(FlashExplorer navigator) {
		super(navigator, "Quick Explore");
		instance = this;
	}

	/*
	 * (non-Javadoc) Method declared on IAction.
	 */
	public void run() {
		// The iterator is created before the emptiness check, but next() is only called once the
		// selection is known to be non-empty.
		Iterator<?> iter = ((ITreeSelection) getSelection()).iterator();
		if (!getSelection().isEmpty()) {
			Object node = iter.next();
			// A second element means a multi-selection, which is ignored without any message.
			if (!iter.hasNext()) {
				// make sure we have exactly one element
				// Then open in Explorer
				openInExplorer(node);
			}
		}
	}

	private void openInExplorer(Object selected) {
		File directory = null;

		// Referenced project folders become their project and resource models become their model.
		// The referenced-projects folder becomes the parent of its first child's project, and SDK
		// SWCs become a File; any other virtual node shows a message and stops.
		if (selected instanceof VirtualNode) {
			if (selected instanceof VirtualReferencedProjectFolder) {
				selected = ((VirtualReferencedProjectFolder) selected).getProject();
			} else if (selected instanceof VirtualResourceModel) {
				selected = ((VirtualResourceModel) selected).getModel();
			} else if (selected instanceof VirtualReferencedProjectsFolder) {

				// hack: the parent of the project should be displayed and not
				// the project itself
				selected = ((VirtualReferencedProjectFolder) ((VirtualReferencedProjectsFolder) selected).getChildren()[0])
						.getProject().getParent();
			} else if (selected instanceof VirtualSdkSwc) {
		        VirtualSdkSwc vSdkSwc = (VirtualSdkSwc) selected;
		        ISdk sdk = FDTCorePlugin.getDefault().getSdkPreference().getProjectSdk(vSdkSwc.getProject());
		        // Example: SDK path /sdk and SWC name lib.swc give /sdk/lib.swc, which the File
		        // branch below reduces to /sdk.
		        selected = new File(sdk.getPath().toString() 
						+ System.getProperty("file.separator")
						+ ((VirtualSdkSwc) selected).getName());
			}else {
				MessageDialog.openInformation(getShell(), "Open File", "Operation not possible with current selection!");
				return;
			}
		} else if (selected instanceof IFEElement) {
			// go to external linked libs
			IFEElement selected2 = (IFEElement) selected;
			// Library elements are resolved to the SWC that contains them, and then to that SWC's
			// absolute file in the project's SDK.
			IOuterModelElement element = selected2.getElement();
			IOuterModelElement node; 
			// Empty-bodied loop climbing parents until an SWCModel is reached; each intermediate
			// parent is cast to SWCPackageModel.
			for(node = element.getParent(); ! (node instanceof SWCModel); node = ((SWCPackageModel) node).getParent());
			// The SWC model's name, as a relative path, is compared with each SDK SWC's relative
			// path, and the last match wins. With no match, selected stays an IFEElement,
			// directory stays null and the message is shown.
			IPath path = new Path(node.getName());
			ISdk sdk = FDTCorePlugin.getDefault().getSdkPreference().getProjectSdk(selected2.getProject());
			for (ISdkSwc swc: sdk.getSwcs()){	
				if (path.equals(swc.getRelativePath())){	
					selected = swc.getPath().getAbsoluteFile();
				}
			}
		}
		// Workspace resources are opened through their file system location.
		if (selected instanceof IResource) {
			directory = new File(((IResource) selected).getLocation().toOSString());
		} else if (selected instanceof File) {
			directory = (File) selected;
		}
		// Files open their containing folder, while folders and projects open themselves.
		if (selected instanceof IFile)
			directory = directory.getParentFile();

		// Every File, whether a file or a directory, is replaced by its parent.
		if (selected instanceof File)
			directory = directory.getParentFile();

		// only Windows, Unix and Mac OS are supported
		if (isOsSupported()) {
			if (directory != null) {
				// Passing an array to exec keeps a path with spaces as one argument.
				String[] target = new String[2];
				// OS dependent file browser command
				target[0] = getOsDependentOpener();
				// open the target file/directory
				target[1] = directory.getPath();
				try {
					// The browser is launched without waiting for it; only a launch failure is
					// logged.
					Runtime.getRuntime().exec(target);
				} catch (IOException e1) {
					FDTUIPlugin.log(e1);
				}
			} else {
				MessageDialog.openInformation(getShell(), "Open File", "Operation not possible with current selection!");
			}
		} else {
			MessageDialog.openError(getShell(), "FileSystem not supported", "Yes, this should not happen!");
		}
	}

	/**
	 * @return the command that opens a directory in the platform's file browser
	 */
	private String getOsDependentOpener() {
		// Any system that is neither Windows nor Mac OS falls back to xdg-open.
		if (OSUtil.isWindows()) {
			return "explorer.exe";
		} else if (OSUtil.isMacOs()) {
			return "open";
		} else {
			return "xdg-open";
		}
	}

	/**
	 * @return true if the OS is Windows, Unix or Mac OS
	 */
	private boolean isOsSupported() {
		return OSUtil.isWindows() || OSUtil.isUnix() || OSUtil.isMacOs();
	}

	/**
	 * Returns null before any QuickExploreAction has been constructed.
	 */
	public static QuickExploreAction getInstance() {
		return instance;

	}

}
