/*
 * Runs a one-page wizard that creates a new Haxe source file of a kind fixed by its plugin.xml
 * contribution. setInitializationData records that kind and titles the page, and init passes the
 * first selected resource to the page. performFinish reads the source container, package and class
 * name from the page and hands them to EntityCreator. It then runs the creator's workspace
 * operation and opens the created file in an editor. Failures show an error dialog and return
 * false to keep the wizard open, except a failed editor open, which still counts as finished.
 */
package com.mitator.fdt.haxe.ui.wizards;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.haxe.core.template.EntityCreator;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

public class NewHaxeEntityWizard extends Wizard implements INewWizard,
		IExecutableExtension {

	/**
	 * Entity kind string taken from the contribution's data and passed unchanged to EntityCreator.
	 */
	private String entityKind;
	private IWorkbench workbench;
	private IResource selectedResource;
	private final HaxeEntityWizardPage entityPage = new HaxeEntityWizardPage(
			"entityPage");

	public NewHaxeEntityWizard() {
		super();
		// Lets performFinish run the creation through the wizard container's progress monitor.
		setNeedsProgressMonitor(true);
	}

	/**
	 * Sets the initialization data for the wizard. Will be called if the
	 * executable extension found in plugin.xml is defined to implement
	 * IExecutableExtension.
	 */
	public void setInitializationData(IConfigurationElement config,
			String propertyName, Object data) throws CoreException {
		// Data that is missing or not a string raises a CoreException, so the contribution fails
		// to initialise rather than run without a kind.
		if (data != null && data instanceof String) {
			this.entityKind = (String) data;

			String name = config.getAttribute("name");
			if (name != null) {
				entityPage.setTitle(name);
			}

			IConfigurationElement[] descriptionChildren = config
					.getChildren("description");
			// Only the first description child is used.
			if (descriptionChildren != null && descriptionChildren.length > 0) {
				String text = descriptionChildren[0].getValue();
				if (text != null) {
					entityPage.setDescription(text);
				}
			}

		} else {
			throw new CoreException(new Status(IStatus.ERROR,
					"com.mitator.fdt.haxe.ui", 0,
					"Configuration element data missing or invalid type.", null));
		}
	}

	/**
	 * Expects the currently selected resource to be passed into the wizard as
	 * part of the "calling context." The first selected resource is handed to
	 * the entity page.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;

		if (selection != null) {
			Iterator<?> iterator = selection.toList().iterator();
			while (iterator.hasNext()) {
				Object next = iterator.next();
				if (next instanceof IResource) {
					// Stops at the first resource and skips any non-resource items before it; if
					// no resource is found, the page receives null.
					selectedResource = (IResource) next;
					break;
				}
			}
		}

		entityPage.setSelectedResource(selectedResource);
	}

	/**
	 * The wizard owns one page: an instance of HaxeEntityWizardPage.
	 */
	public void addPages() {
		addPage(entityPage);
	}

	/**
	 * Creates the appropriate entity in a new file.
	 */
	public boolean performFinish() {
		IContainer srcContainer = entityPage.getSourceContainer();
		// Checked before any work, so a missing folder leaves the wizard open with an error
		// instead of failing inside the operation.
		if (!srcContainer.exists()) {
			ErrorDialog
					.openError(
							this.getShell(),
							"Error",
							null,
							new Status(IStatus.ERROR,
									"com.mitator.fdt.haxe.ui", 0,
									"The source folder does not exist.", null));
			return false;
		}

		final EntityCreator creator = new EntityCreator(srcContainer,
				entityPage.getPackageName(), entityPage.getClassName(),
				entityKind);

		try {
			// Runs in the UI thread (fork is false) and cannot be cancelled (cancelable is false).
			getContainer().run(false, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					try {
						// Running through the workspace batches the file creation into one
						// workspace operation that reports to the wizard's monitor.
						ResourcesPlugin.getWorkspace().run(
								creator.createOperation(), monitor);
					} catch (CoreException e) {
						FDTCorePlugin.log(e);
						ErrorDialog.openError(
								getShell(),
								"Error",
								null,
								new Status(IStatus.ERROR,
										"com.mitator.fdt.haxe.ui", 0,
										"Unable to create file: "
												+ creator.getFile()
														.getFullPath(), e));
						// Rethrown wrapped, so the outer handler returns false and the wizard
						// stays open; the dialog has already been shown at this point.
						throw new InvocationTargetException(e);
					}
				}
			});

			IDE.openEditor(workbench.getActiveWorkbenchWindow().getActivePage(),
					creator.getFile());

		} catch (InvocationTargetException e) {
			// Already logged and reported inside the runnable, so nothing is repeated here.
			return false;
		} catch (InterruptedException e) {
			FDTCorePlugin.log(e);
			return false;
		} catch (PartInitException e) {
			// An editor failure is reported but not treated as a failed finish.
			ErrorDialog.openError(getShell(), "Error", null, new Status(
					IStatus.ERROR, "com.mitator.fdt.haxe.ui", 0,
					"Unable to open editor on file: "
							+ creator.getFile().getFullPath(), e));
			// Still return true - the file was created just fine.
		}

		return true;
	}

}
