/*
 * Links external folders or SWC files into the selected project, adds each one to the project's
 * classpath, then refreshes the explorer and runs a clean build. The selection passed to init
 * provides the project, and the page's list widget provides the entries, one path per item. Each
 * linked resource is collected so callers can read them after the wizard finishes.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.internal.resources.ResourceException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IPathVariableManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewLinkedLibraryWizard extends Wizard implements INewWizard {

	private IStructuredSelection fSelection;
	private NewLinkedLibraryWizardPage page;
	private IResource fResource;
	/**
	 * Filled during performFinish, also for entries whose link already existed and was not created
	 * again; getCreatedResources returns this same list.
	 */
	private List<IResource> createdResources = new ArrayList<IResource>();

	public NewLinkedLibraryWizard() {
		setWindowTitle("New Linked Resources");
		setNeedsProgressMonitor(true);
	}

	public void addPages() {
		fResource = null;
		if (fSelection.getFirstElement() instanceof IResource) {
			fResource = (IResource) fSelection.getFirstElement();
		}
		page = new NewLinkedLibraryWizardPage(this, fResource);
		addPage(page);
	}

	public boolean performFinish() {
		// fResource comes from addPages and must not be null here.
		final IProject project = fResource.getProject();
		final String[] items = page.control.lib_list.getItems();
		
		IRunnableWithProgress op= new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				// Example: two entries give a budget of eight units, three per item plus two for
				// the refresh and the build.
				monitor.beginTask("Creating Linked Resources", items.length*3+2);
				try {
					for (int i = 0; i < items.length; i++) {
						// Create Link
						String linkName = items[i];
						IPath path = new Path(linkName);
						IPathVariableManager pathVariableManager = FDTCorePlugin.getWorkspace().getPathVariableManager();
						// The resolved path is used only in the progress label; the link below
						// uses the unresolved path.
						IPath resolvedPath = pathVariableManager.resolvePath(path);
						IResource target = null;
						try {
							monitor.subTask("Link "+resolvedPath);
							try {
								// First treats the entry as a folder; a folder that already exists
								// is used as it is, without linking.
								target = project.getFolder(path);
								if (!target.exists()) {
									try {
										((IFolder)target).createLink(path, IResource.ALLOW_MISSING_LOCAL, monitor);
									
									} catch (ResourceException e) {
										// If linking as a folder throws ResourceException, the
										// entry is retried as a file with ".swc" added, so
										// "libs/core" becomes "libs/core.swc", linked to the
										// original location.
										target = project.getFile(path+".swc");
										if (!target.exists()) {
											((IFile)target).createLink(path, IResource.ALLOW_MISSING_LOCAL, monitor);
										}
									}
								}
							} catch (IllegalArgumentException e) {
								// An invalid path is only logged, and the entry still goes on to
								// the classpath step.
								FDTUIPlugin.log(e);
							}
							monitor.worked(1);
		
							// Make Classpath
							monitor.subTask("Make Classpath "+linkName);
							IFlashProject flashProject = project.getAdapter(IFlashProject.class);
							IClasspath classpath = flashProject.getServiceFactory().getClasspath();
							
							createdResources.add(target);
							classpath.addResource(target);
							monitor.worked(1);
						} catch (CoreException e) {
							FDTUIPlugin.log(e);
						}
					}
					// Refresh Project
					monitor.subTask("Refresh Explorer");
					FlashExplorer.refreshResource(project);
					monitor.worked(1);
					
					try {
						// Clean build
						monitor.subTask("Rebuild Project");
						// Runs a clean build of the named builder; a failure is printed and does
						// not fail the wizard.
						project.build(IncrementalProjectBuilder.CLEAN_BUILD, "com.mitator.fdt.core.FlashBuilder", null, monitor);
						monitor.worked(1);
					} catch (CoreException e1) {
						e1.printStackTrace();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					// Any other exception reaches the container wrapped, which makes performFinish
					// return false.
					throw new InvocationTargetException(e);
				} finally {
					monitor.done();
				}
			}
		};
		
		try {
			getContainer().run(true, false, op);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return false;
		} catch (InterruptedException e) {
			// An interruption is printed, and the method still returns true.
			e.printStackTrace();
		}
		return true;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.fSelection = selection;
	}

	public List<IResource> getCreatedResources() {
		return this.createdResources;
	}
}
