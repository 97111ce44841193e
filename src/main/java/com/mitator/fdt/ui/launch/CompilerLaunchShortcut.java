/*
 * Resolves a resource, taken from a selection or a file-backed editor, to one launch configuration
 * of a subclass-supplied type and launches it in the requested mode. Both entry points funnel into
 * launch(IResource, String), which lists existing configurations of getConfigurationType(), keeps
 * those that acceptLaunchConfiguration approves, and then creates, reuses or asks the user to pick
 * one. Subclasses decide which resources are launchable, which configurations match a resource and
 * how a new one is built. isConfigurationOfMainClass is a ready-made matcher that subclasses can
 * use.
 */
package com.mitator.fdt.ui.launch;

import com.mitator.fdt.ui.FDTUIPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugModelPresentation;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public abstract class CompilerLaunchShortcut implements ILaunchShortcut {

	/**
	 * Only the first element of a structured selection is considered; other selection kinds,
	 * non-resources and resources that acceptResource rejects are ignored without feedback.
	 */
	public void launch(ISelection selection, String mode) {
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection s = (IStructuredSelection) selection;
			Object o = s.getFirstElement();
			if (o instanceof IResource && acceptResource((IResource) o)) {
				launch((IResource) o, mode);
			}
		}
	}

	protected abstract boolean acceptResource(IResource resource);

	/**
	 * Unlike the selection path, this does not consult acceptResource: any editor whose input is a
	 * workspace file is launched, and other editor inputs are ignored.
	 */
	public void launch(IEditorPart editor, String mode) {
		IEditorInput input = editor.getEditorInput();
		if (input instanceof IFileEditorInput) {
			IFileEditorInput fileInput = (IFileEditorInput) input;
			IFile file = fileInput.getFile();
			launch(file, mode);
		}
	}

	protected ILaunchManager getLaunchManager() {
		return DebugPlugin.getDefault().getLaunchManager();
	}

	/**
	 * If listing configurations throws, the error is logged and config stays null, so nothing is
	 * launched; a null from findLaunchConfiguration, such as a cancelled choice, also launches
	 * nothing.
	 */
	protected void launch(IResource resource, String mode) {
		ILaunchConfiguration config = null;
		try {
			config = findLaunchConfiguration(resource, DebugPlugin.getDefault()
					.getLaunchManager().getLaunchConfigurations(
							getConfigurationType()));
		} catch (CoreException ce) {
			FDTUIPlugin.log(ce);
		}
		if (config != null) {
			DebugUITools.launch(config, mode);
		}
	}

	protected abstract ILaunchConfigurationType getConfigurationType();

	protected ILaunchConfiguration findLaunchConfiguration(IResource resource,
			ILaunchConfiguration[] launchConfigurations) {
		ArrayList<ILaunchConfiguration> candidateConfigs = new ArrayList<ILaunchConfiguration>();
		// A CoreException from the matcher ends the loop early; configurations matched before it
		// stay candidates and later ones are never checked.
		try {
			for (int i = 0; i < launchConfigurations.length; i++) {
				ILaunchConfiguration config = launchConfigurations[i];
				if (acceptLaunchConfiguration(resource, config)) {
					candidateConfigs.add(config);
				}
			}
		} catch (CoreException e) {
			FDTUIPlugin.log(e);
		}

		// If there are no existing configs associated with the IResource,
		// create one.
		// If there is exactly one config associated with the IResource, return
		// it.
		// Otherwise, if there is more than one config associated with the
		// IResource, prompt the
		// user for which one to use and return it.
		int candidateCount = candidateConfigs.size();
		if (candidateCount < 1) {
			// Whatever the subclass returns, including null, is passed straight back to launch.
			return createConfiguration(resource);
		} else if (candidateCount == 1) {
			return candidateConfigs.get(0);
		} else {
			// A cancelled or closed dialog yields null here, which falls through to the final null
			// return so the caller launches nothing.
			ILaunchConfiguration config = chooseConfiguration(candidateConfigs);
			if (config != null) {
				return config;
			}
		}
		return null;
	}
	
	protected abstract boolean acceptLaunchConfiguration(IResource resource,
			ILaunchConfiguration config) throws CoreException;

	/**
	 * True when the config's MAIN_CLASS equals the file's project-relative path (or its absolute
	 * location, for a file outside the project location, e.g. a linked one) and its PROJECT_NAME
	 * is the file's project, e.g. "src/Main.as" for src/Main.as.
	 */
	protected static boolean isConfigurationOfMainClass(IResource resource,
			ILaunchConfiguration config) throws CoreException {
		String mainClass = config.getAttribute("MAIN_CLASS", "");
		return (resource.getProjectRelativePath().toString().equals(mainClass)
				|| resource.getLocation().toString().equals(mainClass))
				&& config.getAttribute("PROJECT_NAME", "").equals(
						resource.getProject().getName());
	}

	protected abstract ILaunchConfiguration createConfiguration(
			IResource resource);

	/**
	 * Shows a modal single-choice list whose labels come from the debug UI's model presentation;
	 * returns the chosen configuration on OK and null otherwise.
	 */
	protected ILaunchConfiguration chooseConfiguration(
			List<ILaunchConfiguration> configList) {
		IDebugModelPresentation labelProvider = DebugUITools
				.newDebugModelPresentation();
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(
				getShell(), labelProvider);
		dialog.setElements(configList.toArray());
		dialog.setTitle("Multiple launch configurations.");
		dialog.setMessage("Select a launch configuration to start.");
		dialog.setMultipleSelection(false);
		int result = dialog.open();
		// open blocks until the dialog closes, so the label provider is no longer needed and is
		// disposed whatever the result.
		labelProvider.dispose();
		if (result == Window.OK) {
			return (ILaunchConfiguration) dialog.getFirstResult();
		}
		return null;
	}

	/**
	 * Parent shell for the choice dialog; subclasses may override it.
	 */
	protected Shell getShell() {
		return FDTUIPlugin.getActiveWorkbenchShell();
	}
}
