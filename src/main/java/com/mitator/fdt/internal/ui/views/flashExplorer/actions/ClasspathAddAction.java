/*
 * Adds each selected resource to the Flash project's classpath as a regular entry, skipping any
 * resource that is already an auto-lib folder or a classpath root. The selection comes from the
 * inherited fields project and resourceList. run wraps the loop in an IRunnableWithProgress that
 * the workbench progress service runs. The whole loop holds the workspace-root scheduling rule,
 * which keeps other rule-based workspace jobs out until it ends. updateSelection uses the same
 * filter, so the action is enabled only when at least one selected resource would be added.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer.actions;

import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IFlashResource;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ClasspathAddAction extends ClasspathAction {

  public static final String ID = "ClasspathAddAction"; //$NON-NLS-1$

  public ClasspathAddAction(String text, Shell shell) {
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
          // Total work is one unit per resource plus ten for the closing updatetChanges step; for
          // example, three resources give 13 units.
          monitor.beginTask("Add to Classpath", resourceList.size() + 10); //$NON-NLS-1$
          Iterator iterator = resourceList.iterator();
          while (iterator.hasNext()) {
            IResource r = (IResource) iterator.next();
            monitor.subTask("Add: " + r.getName()); //$NON-NLS-1$
            // Each resource has its own try block, so one failure is logged and the remaining
            // resources are still processed.
            try {
              IFlashResource flashContainer = r.getAdapter(IFlashResource.class);
              if (!flashContainer.isAutoLibFolder() && !flashContainer.isClasspathRoot())
                classpath.addResource(r);
            } catch (Exception e) {
              FDTUIPlugin.log(e);
            }
            monitor.worked(1);
            // Cancellation is checked only after a resource is done, so resources added before the
            // cancel stay on the classpath.
            if (monitor.isCanceled())
              break;
          }
        } finally {
          // This finally block runs after a cancel or a per-resource failure too, so changes are
          // refreshed and the rule taken by beginRule is ended before done is reported.
          updatetChanges();
          monitor.worked(10);
          Job.getJobManager().endRule(rule);
          monitor.done();
        }
      }
    };

    try {
      // The first flag forks the runnable off the UI thread and the second makes it cancelable;
      // exceptions it throws are only printed.
      PlatformUI.getWorkbench().getProgressService().run(true, true, wjob);
    } catch (InvocationTargetException ite) {
      ite.printStackTrace();
    } catch (InterruptedException ie) {
      ie.printStackTrace();
    }

  }

  /**
   * Returns true at the first resource that passes the same test run applies, and false for an
   * empty list, which disables the action.
   */
  protected boolean updateSelection() {
    IResource r;
    IFlashResource flashContainer;
    Iterator iterator = resourceList.iterator();
    while (iterator.hasNext()) {
      r = (IResource) iterator.next();
      flashContainer = r.getAdapter(IFlashResource.class);
      if (!flashContainer.isAutoLibFolder() && !flashContainer.isClasspathRoot())
        return true;
    }
    return false;
  }

}
