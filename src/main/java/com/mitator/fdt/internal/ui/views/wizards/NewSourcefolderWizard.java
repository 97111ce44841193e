/*
 * Creates a source folder in a project and adds it to that project's classpath. init keeps the
 * workbench selection, and addPages hands its first element to the single page when it is a
 * resource. performFinish runs doFinish in the wizard container on a worker thread. doFinish
 * creates the folder and any missing parents, adapts the project to IFlashProject and registers
 * the folder with its classpath, reporting failures in dialogs posted to the UI thread.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.wizards.IFDTNewWizard;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;

public class NewSourcefolderWizard extends Wizard implements IFDTNewWizard
{
    private IStructuredSelection fSelection;
    private IResource fResource;
    private NewSourcefolderWizardPage page;

    public NewSourcefolderWizard()
    {
        setWindowTitle("New Source Folder");
        setNeedsProgressMonitor(true);
    }

    /**
     * @see org.eclipse.jface.wizard.IWizard#addPages()
     */
    public void addPages()
    {
        fResource = null;
        // fSelection comes from init, which has to run first; when the first element is not a
        // resource, the page gets null.
        if (fSelection.getFirstElement() instanceof IResource)
        {
            fResource = (IResource) fSelection.getFirstElement();
        }
        page = new NewSourcefolderWizardPage(this, fResource);
        addPage(page);
    }

    public boolean performFinish()
    {
        IRunnableWithProgress op = new IRunnableWithProgress()
        {
            public void run(IProgressMonitor monitor) throws InvocationTargetException
            {
                try
                {
                    // Exceptions are wrapped inside the runnable, so they reach the catch
                    // blocks around run() below.
                    doFinish(page.fNewFolder, monitor);
                }
                catch (Exception e)
                {
                    throw new InvocationTargetException(e);
                }
                finally
                {
                    monitor.done();
                }

            }
        };
        try
        {
            // Runs forked and not cancelable; the page's target folder is read inside the
            // runnable.
            getContainer().run(true, false, op);
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
            MessageDialog.openError(getShell(), "New Source Folder",
                    "Could not create Source Folder " + page.fNewFolder.getProjectRelativePath().toString());
            // Returning false keeps the wizard open after the error dialog.
            return false;
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    protected void doFinish(final IFolder folder, IProgressMonitor monitor)
    {
        monitor.beginTask("Creating Source Folder " + folder.getProjectRelativePath().toString(), 3); //$NON-NLS-1$
        try
        {
            monitor.subTask("create folders..."); //$NON-NLS-1$

            createFolders(folder, monitor);
            monitor.worked(1);

            if (!folder.exists())
            {
                // doFinish runs on a worker thread here, so the dialog is posted to the UI thread
                // with asyncExec.
                getShell().getDisplay().asyncExec(new Runnable()
                {
                    public void run()
                    {
                        MessageDialog.openInformation(null, "New Source Folder",
                                "Could not create Source Folder " + folder.getProjectRelativePath().toString());
                    }
                });
            }

            else
            {
                monitor.subTask("add to classpath..."); //$NON-NLS-1$
                // The project must adapt to IFlashProject; the folder becomes a classpath entry
                // through the project's service factory.
                final IFlashProject flashProject = folder.getProject()
                        .getAdapter(IFlashProject.class);
                final IClasspath classpath = flashProject.getServiceFactory().getClasspath();
                classpath.addResource(folder);
                monitor.worked(1);
            }
        }
        catch (CoreException e1)
        {
            // The CoreException is reported here and not rethrown, so it never reaches
            // performFinish, which then returns true.
            getShell().getDisplay().asyncExec(new Runnable()
            {
                public void run()
                {
                    MessageDialog.openInformation(null, "New Source Folder",
                            "Could not create Source Folder " + folder.getProjectRelativePath().toString());
                }
            });
        }
    }

    private void createFolders(IContainer folder, IProgressMonitor monitor) throws CoreException
    {
        if (!folder.exists())
        {
            // Parents are created first, top down, through the recursion. Example: for src/main/as
            // with only src present, main is created and then as. The recursion stops at the first
            // container that already exists.
            createFolders(folder.getParent(), monitor);
            ((IFolder) folder).create(true, true, monitor);
        }
    }

    /**
     * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
     */
    public void init(IWorkbench workbench, IStructuredSelection selection)
    {
        fSelection = selection;

    }

    /**
     * @see com.mitator.fdt.ui.wizards.IFDTNewWizard#setName(java.lang.String)
     */
    public void setName(String name)
    {

    }

    /**
     * @see com.mitator.fdt.ui.wizards.IFDTNewWizard#getFullQualifiedString()
     */
    public String getFullQualifiedString()
    {

        // No name is kept, since setName ignores its argument.
        return null;
    }
}
