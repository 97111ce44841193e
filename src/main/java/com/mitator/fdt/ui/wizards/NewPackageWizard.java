/*
 * Drives the "New Package" wizard. init stores the workbench selection, and addPages turns its
 * first element into the resource that both the single NewPackageWizardPage and doFinish depend
 * on. performFinish reads the source folder and package texts on the UI thread, then runs doFinish
 * in a forked, non-cancelable operation. doFinish creates the package through the project's naming
 * environment and advances the monitor. Messages are posted back to the display thread, because
 * doFinish runs off it.
 */
package com.mitator.fdt.ui.wizards;

import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.INamingEnvironment;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;

public class NewPackageWizard extends Wizard implements IFDTNewWizard {

	private IStructuredSelection fSelection;

	private NewPackageWizardPage page;
	
    private IResource fResource;

	public NewPackageWizard() {
		setWindowTitle("New Package");
		// Needed so that getContainer().run can show progress for the forked operation.
		setNeedsProgressMonitor(true);
	}

	/**
	 * Relies on init having stored fSelection first. A first element that is not an IResource
	 * leaves fResource null, and the page then shows an error composite and stays incomplete.
	 */
	public void addPages() {
    	fResource = null;
    	if (fSelection.getFirstElement() instanceof IResource) {
            fResource = (IResource) fSelection.getFirstElement();
        }
     	page = new NewPackageWizardPage(this, fResource);
    	addPage(page);
	}
	
	public boolean performFinish() {
		// Widget text is read here, on the UI thread, because SWT widgets cannot be touched from
		// the forked worker thread.
		final String packageNameToCreate = page.control.package_text.getText();
		final String sourceFolder = page.control.sourcefolder_text.getText();
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException {
				try {
					doFinish(packageNameToCreate, sourceFolder, monitor);
				} catch (Exception e) {
					e.printStackTrace();
					// Wrapping the exception lets container.run rethrow it, which reaches the
					// error dialog below.
					throw new InvocationTargetException(e);
				} finally {
					monitor.done();
				}
			}
		};
		try {
			// The operation is forked and not cancelable. This returns true when doFinish returns,
			// because creation failures without an exception are reported by a dialog; an
			// exception keeps the wizard open and is shown in an error dialog.
			getContainer().run(true, false, op);
			return true;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			MessageDialog.openError(getShell(), "New Package",
					"Could not create Package " + packageNameToCreate);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return false;
	}

	
	/**
	 * Runs on the worker thread and assumes fResource is non-null; the page can only complete when
	 * a resource was present.
	 */
	protected void doFinish(final String packageNameToCreate, final String sourceFolder, IProgressMonitor monitor) {
		monitor.beginTask("Creating Package " + packageNameToCreate, 10);
	    INamingEnvironment namingEnvironment = fResource.getProject().getAdapter(IFlashProject.class).getNamingEnvironment();
	    IContainer packageFolder = namingEnvironment.createPackage(sourceFolder, packageNameToCreate);
		if (packageFolder != null && packageFolder.exists()) {
			try {
				// After a successful creation, ten 10 ms steps fill the 10-unit task, so the bar
				// visibly completes in about 100 ms.
				for (int i = 0; i < 10; i++) {
					Thread.sleep(10);
					monitor.worked(1);					
				}
			} catch (InterruptedException e) {
			}
		} else {
			// Creation returning null or a non-existent folder is reported through the display
			// thread, and performFinish still returns true.
			getShell().getDisplay().asyncExec(new Runnable() {
				public void run() {
					MessageDialog.openInformation(null,
							"New Package", "Could not create Package " + packageNameToCreate);
				}
			});  
		}
	}
	
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.fSelection = selection;
	}

	/**
	 * Does nothing; the name comes from the page's fields instead.
	 */
	public void setName(String name) {
	}

	/**
	 * Always returns null for this wizard.
	 */
	public String getFullQualifiedString() {
		return null;
	}
	
}
