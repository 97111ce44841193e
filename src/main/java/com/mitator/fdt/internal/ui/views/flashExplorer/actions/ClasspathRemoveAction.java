/*
 * Removes selected resources from the Flash project's classpath, using one of two removal calls
 * depending on what each resource is. A classpath root that is a folder, or that is not a child of
 * an auto-lib folder, is removed as a regular entry. Otherwise, an auto-lib folder is unregistered
 * as an auto-lib folder. The progress runnable, the workspace-root rule, the per-resource error
 * logging and the closing updatetChanges work as in the add actions. updateSelection enables the
 * action if any resource matches either case.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer.actions;

import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IFlashResource;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ClasspathRemoveAction extends ClasspathAction {

  public static final String ID = "ClasspathRemoveAction"; //$NON-NLS-1$

  public ClasspathRemoveAction(String text, Shell shell) {
    super(text, shell);
  }

  public void run() {

    IRunnableWithProgress wjob = new IRunnableWithProgress() {
      public void run(IProgressMonitor monitor) throws InvocationTargetException,
          InterruptedException {
        IFlashProject flashProject = project.getAdapter(IFlashProject.class);
        IClasspath classpath = flashProject.getServiceFactory().getClasspath();

        ISchedulingRule rule = ResourcesPlugin.getWorkspace().getRoot();
        Job.getJobManager().beginRule(rule, monitor);
        try {
          // One unit per resource plus ten for the closing update step.
          monitor.beginTask("Remove from Classpath", resourceList.size() + 10); //$NON-NLS-1$
          Iterator iterator = resourceList.iterator();
          while (iterator.hasNext()) {
            IResource r = (IResource) iterator.next();
            monitor.subTask("Remove: " + r.getName()); //$NON-NLS-1$
            try {
              IFlashResource flashContainer = r.getAdapter(IFlashResource.class);
              // The regular-entry test comes first, so a resource that is both a removable
              // classpath root and an auto-lib folder is only removed through removeResource.
              if (isRemovableClasspathEntry(r, flashContainer))
                classpath.removeResource(r);
              else if (flashContainer.isAutoLibFolder())
                classpath.removeAutoLibFolder(r);
            } catch (Exception e) {
              FDTUIPlugin.log(e);
            }
            monitor.worked(1);
            if (monitor.isCanceled())
              break;
          }
        } finally {
          // Runs after a cancel or a logged failure, and ends the rule taken by beginRule.
          updatetChanges();
          monitor.worked(10);
          Job.getJobManager().endRule(rule);
          monitor.done();
        }
      }
    };

    try {
      PlatformUI.getWorkbench().getProgressService().run(true, true, wjob);
    } catch (InvocationTargetException ite) {
      ite.printStackTrace();
    } catch (InterruptedException ie) {
      ie.printStackTrace();
    }

  }

  /**
   * A classpath-root file inside an auto-lib folder fails this test. Such a file can only be
   * removed through its folder. A classpath-root folder always passes, whatever its parent is.
   */
  private boolean isRemovableClasspathEntry(IResource r, IFlashResource flashContainer) {
    return (flashContainer.isClasspathRoot() && (r instanceof IFolder || !flashContainer
        .isAutoLibFolderChild()));
  }

  protected boolean updateSelection() {
    IResource r;
    IFlashResource flashContainer;
    Iterator iterator = resourceList.iterator();
    while (iterator.hasNext()) {
      r = (IResource) iterator.next();
      flashContainer = r.getAdapter(IFlashResource.class);
      // Uses the same two tests as run, so the action is enabled only when at least one resource
      // would actually be removed.
      if (isRemovableClasspathEntry(r, flashContainer) || flashContainer.isAutoLibFolder())
        return true;
    }
    return false;
  }

}
