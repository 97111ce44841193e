/*
 * Registers selected folders as auto-lib folders on the Flash project's classpath. It follows the
 * same pattern as ClasspathAddAction: a progress runnable holds the workspace-root rule while it
 * loops over the inherited resourceList, logs each failure and moves on, then calls updatetChanges
 * in a finally block. Folders that are already auto-lib folders or classpath roots are skipped.
 * updateSelection applies the same three-part test to decide whether the action is enabled.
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

public class ClasspathAutoLibAddAction extends ClasspathAction {

  public static final String ID = "ClasspathAutoLibAddAction"; //$NON-NLS-1$

  public ClasspathAutoLibAddAction(String text, Shell shell) {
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
          // Work is one unit per resource plus ten reserved for updatetChanges. A non-folder
          // resource still counts as a unit, even though nothing is done with it.
          monitor.beginTask("Add to Classpath", resourceList.size() + 10); //$NON-NLS-1$
          Iterator iterator = resourceList.iterator();
          while (iterator.hasNext()) {
            IResource r = (IResource) iterator.next();
            monitor.subTask("Add: " + r.getName()); //$NON-NLS-1$
            try {
              IFlashResource flashContainer = r.getAdapter(IFlashResource.class);
              // Files are skipped without any message. For example, selecting one file and one
              // plain folder registers only the folder.
              if (r instanceof IFolder && !flashContainer.isAutoLibFolder()
                  && !flashContainer.isClasspathRoot())
                classpath.addAutoLibFolder(r);
            } catch (Exception e) {
              FDTUIPlugin.log(e);
            }
            monitor.worked(1);
            // A cancel stops after the current resource and keeps the folders already registered.
            if (monitor.isCanceled())
              break;
          }
        } finally {
          // Runs after a cancel or a logged failure too, then ends the workspace-root rule before
          // the monitor reports done.
          updatetChanges();
          monitor.worked(10);
          Job.getJobManager().endRule(rule);
          monitor.done();
        }
      }
    };

    try {
      // Forked and cancelable; an interrupt or an exception from the runnable is only printed.
      PlatformUI.getWorkbench().getProgressService().run(true, true, wjob);
    } catch (InvocationTargetException ite) {
      ite.printStackTrace();
    } catch (InterruptedException ie) {
      ie.printStackTrace();
    }

  }

  protected boolean updateSelection() {
    IResource r;
    IFlashResource flashContainer;
    Iterator iterator = resourceList.iterator();
    while (iterator.hasNext()) {
      r = (IResource) iterator.next();
      flashContainer = r.getAdapter(IFlashResource.class);

      // Enabled as soon as one selected resource is a folder that is neither an auto-lib folder
      // nor a classpath root.
      if (r instanceof IFolder && !flashContainer.isAutoLibFolder()
          && !flashContainer.isClasspathRoot())
        return true;
    }
    return false;
  }

}
