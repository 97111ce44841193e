/*
 * Collects defaults for a new launch configuration from the workbench state at construction time:
 * the project name, a main file path and name, and default SWF and SWC output paths. The
 * constructor first inspects the first selected element and then the active editor's file. Values
 * derived from the editor therefore overwrite those from the selection, while any the editor file
 * does not set keep the selection's values. Every field starts empty, and the has methods report
 * whether a value was found.
 */
package com.mitator.fdt.ui.launch;

import com.mitator.fdt.core.resources.IFlashFile;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;

public class LaunchConfigurationContext {
	private String projectName = "";

	private String mainclassPath = "";

	private String mainclassName = "";

	private String defaultSWFOutput = "";

	private String defaultSWCOutput = "";

	public LaunchConfigurationContext() {
		IWorkbenchPage page = FDTUIPlugin.getActivePage();
		if (page != null) {
			ISelection selection = page.getSelection();
			if (selection instanceof IStructuredSelection) {
				IStructuredSelection ss = (IStructuredSelection) selection;
				if (!ss.isEmpty()) {
					Object obj = ss.getFirstElement();
					checkProject(obj);
				}
			}
			IEditorPart part = page.getActiveEditor();
			if (part != null) {
				IEditorInput input = part.getEditorInput();
				// getAdapter may yield null for inputs not backed by a workspace file;
				// checkProject then does nothing, because null is not an IResource.
				IFile file = input.getAdapter(IFile.class);
				checkProject(file);
			}
		}
	}

	/**
	 * For any resource, records its project name. For a Flash project it also records a default
	 * SWC path named after the project, e.g. project "Game" gives "Game.swc" inside the default
	 * output folder. It then tries the resource as the main file.
	 */
	protected void checkProject(Object obj) {
		if (obj instanceof IResource) {
			IProject pro = ((IResource) obj).getProject();
			projectName = pro.getName();

			if (pro.getAdapter(IFlashProject.class) != null) {
				IFlashProject flashProject = pro.getAdapter(IFlashProject.class);
				defaultSWCOutput = flashProject.getDefaultOutputFolder()
				.generateOutputPath(projectName + ".swc");
			}
			checkMainClass(obj, pro);
		}
	}

	protected void checkMainClass(Object obj, IProject pro) {
		// Only a file in a project that adapts to IFlashProject, and whose IFlashFile is on the
		// classpath, becomes the main file; otherwise the main-class and SWF fields keep their
		// earlier values.
		if (obj instanceof IFile && pro.getAdapter(IFlashProject.class) != null) {
			IFile file = (IFile) obj;
			IFlashFile flashFile = file.getAdapter(IFlashFile.class);
			if(flashFile.isBelongToClasspath()) {
				mainclassPath = file.getProjectRelativePath().toString();
				mainclassName = file.getName();
				IFlashProject flashProject = pro.getAdapter(IFlashProject.class);
				// Name up to the first dot (or the whole name if it has none) plus ".swf", e.g. "Main.mxml" becomes "Main.swf".
				int dot = mainclassName.indexOf(".");
				defaultSWFOutput = flashProject.getDefaultOutputFolder()
				.generateOutputPath(
						(dot < 0 ? mainclassName : mainclassName.substring(0, dot))
								+ ".swf");
			}
		}
	}

	public String getProjectName() {
		return projectName;
	}

	public String getMainClassPath() {
		return mainclassPath;
	}

	public String getMainClassName() {
		return mainclassName;
	}

	public String getDefaultSWFOutput() {
		return defaultSWFOutput;
	}

	public String getDefaultSWCOutput() {
		return defaultSWCOutput;
	}

	public boolean hasProject() {
		if (getProjectName().length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hasMainClass() {
		if (getMainClassName().length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hasDefaultSWCOutput() {
		if (getDefaultSWCOutput().length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hasDefaultSWFOutput() {
		if (getDefaultSWFOutput().length() > 0) {
			return true;
		} else {
			return false;
		}
	}
}
