package com.mitator.fdt.haxe.ui.launch;

import com.mitator.fdt.haxe.core.launch.LaunchConstants;
import com.mitator.fdt.haxe.ui.HaxeUIPlugin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceProxy;
import org.eclipse.core.resources.IResourceProxyVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Launches a workspace file with a launch configuration of one type. A selected or edited file is
 * launched when it is launchable; in a selected folder or project, or the project of any other
 * file, the launchable files are looked for and the user picks one when there are several. An existing
 * configuration of the type for the same file is reused, otherwise one is created.
 */
public abstract class AbstractLaunchShortcut implements ILaunchShortcut {

	private final String launchConfigTypeId;

	protected AbstractLaunchShortcut(String launchConfigTypeId) {
		this.launchConfigTypeId = launchConfigTypeId;
	}

	/**
	 * Whether the given file can be launched with this shortcut's configuration type.
	 */
	protected abstract boolean isLaunchableResource(IResource res);

	public void launch(ISelection selection, String mode) {
		List<IResource> resources = new ArrayList<IResource>();
		if (selection instanceof IStructuredSelection) {
			for (Object element : ((IStructuredSelection) selection).toList()) {
				IResource resource = null;
				if (element instanceof IResource) {
					resource = (IResource) element;
				} else if (element instanceof IAdaptable) {
					resource = ((IAdaptable) element).getAdapter(IResource.class);
				}
				if (resource != null) {
					// a file that cannot be launched stands for the files of its project
					resources.add(resource.getType() != IResource.FILE || isLaunchableFile(resource)
							? resource : resource.getProject());
				}
			}
		}
		launch(resources, mode);
	}

	public void launch(IEditorPart editor, String mode) {
		List<IResource> resources = new ArrayList<IResource>();
		IResource resource = ResourceUtil.getResource(editor.getEditorInput());
		if (resource != null) {
			// the edited file itself, or else the files of its project
			resources.add(isLaunchableFile(resource) ? resource : resource.getProject());
		}
		launch(resources, mode);
	}

	private boolean isLaunchableFile(IResource resource) {
		return resource.getType() == IResource.FILE && isLaunchableResource(resource);
	}

	private void launch(List<IResource> resources, String mode) {
		Set<IFile> candidates = new LinkedHashSet<IFile>();
		try {
			for (IResource resource : resources) {
				collectLaunchableFiles(resource, candidates);
			}
		} catch (CoreException e) {
			showError("Error searching for launchable files.", e); //$NON-NLS-1$
			return;
		}
		IFile target;
		if (candidates.isEmpty()) {
			MessageDialog.openInformation(getShell(), "Launch", "No launchable file found in the selection."); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		} else if (candidates.size() == 1) {
			target = candidates.iterator().next();
		} else {
			ElementListSelectionDialog dialog = new ElementListSelectionDialog(getShell(),
					new WorkbenchLabelProvider());
			dialog.setTitle("Launch"); //$NON-NLS-1$
			dialog.setMessage("Select the file to launch:"); //$NON-NLS-1$
			dialog.setElements(candidates.toArray());
			dialog.setMultipleSelection(false);
			if (dialog.open() != Window.OK || !(dialog.getFirstResult() instanceof IFile)) {
				return;
			}
			target = (IFile) dialog.getFirstResult();
		}
		try {
			DebugUITools.launch(findOrCreateLaunchConfig(target), mode);
		} catch (CoreException e) {
			showError("Error creating the launch configuration.", e); //$NON-NLS-1$
		}
	}

	private void collectLaunchableFiles(IResource resource, final Set<IFile> result) throws CoreException {
		if (resource instanceof IContainer) {
			if (!resource.isAccessible()) {
				return;
			}
			resource.accept(new IResourceProxyVisitor() {
				public boolean visit(IResourceProxy proxy) throws CoreException {
					if (proxy.getType() == IResource.FILE) {
						IResource file = proxy.requestResource();
						if (isLaunchableResource(file)) {
							result.add((IFile) file);
						}
						return false;
					}
					// the compiler's type files and other dot folders hold nothing to launch
					return !proxy.getName().startsWith(".") || proxy.getType() == IResource.PROJECT; //$NON-NLS-1$
				}
			}, IResource.NONE);
		} else if (isLaunchableFile(resource)) {
			result.add((IFile) resource);
		}
	}

	/**
	 * The first configuration of this shortcut's type whose launch target is the file, or a new
	 * one saved for it.
	 */
	private ILaunchConfiguration findOrCreateLaunchConfig(IFile file) throws CoreException {
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationType type = manager.getLaunchConfigurationType(launchConfigTypeId);
		String target = file.getFullPath().toString();
		for (ILaunchConfiguration config : manager.getLaunchConfigurations(type)) {
			if (target.equals(config.getAttribute(LaunchConstants.ATTR_LAUNCH_TARGET, (String) null))) {
				return config;
			}
		}
		return createLaunchConfig(file.getFullPath()).doSave();
	}

	/**
	 * Creates an unsaved configuration of this shortcut's type that launches the file at the
	 * given workspace path.
	 */
	protected ILaunchConfigurationWorkingCopy createLaunchConfig(IPath targetLoc) throws CoreException {
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationType type = manager.getLaunchConfigurationType(launchConfigTypeId);
		ILaunchConfigurationWorkingCopy wc = type.newInstance(null,
				manager.generateLaunchConfigurationName(targetLoc.lastSegment()));
		wc.setAttribute(LaunchConstants.ATTR_LAUNCH_TARGET, targetLoc.toString());
		return wc;
	}

	private Shell getShell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null
				? PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell() : null;
	}

	private void showError(String message, CoreException e) {
		ErrorDialog.openError(getShell(), "Launch", null, //$NON-NLS-1$
				new Status(IStatus.ERROR, HaxeUIPlugin.PLUGIN_ID, 0, message, e));
	}
}
