/*
 * Static helpers that rebuild Flash projects and then refresh the Flash explorer and all open
 * editors. Each helper wraps its work in a WorkspaceModifyOperation and runs it through the
 * workbench progress service. Exceptions from the build and refresh steps are logged through
 * FDTUIPlugin rather than thrown to the caller.
 */
package com.mitator.fdt.internal.ui.util;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.launch.LaunchCorePlugin;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.FDTUIServices;
import com.mitator.fdt.ui.editor.IFDTEditorRepository;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Provide global operations for refreshing the UI after global changes (=
 * changes applying to all projects).
 * 
 */
public class RefreshUtil {

  public static void checkSdkChangesAndBuildProjectsDependingOn() {
    WorkspaceModifyOperation op = new WorkspaceModifyOperation(null) {
      protected void execute(IProgressMonitor monitor) throws CoreException, InterruptedException {
        try {
          IProject[] projects = FDTCorePlugin.getWorkspace().getRoot().getProjects(IResource.NONE);
          int total = projects.length;
          // Each project gets 100 units for its build sub-monitor plus 1 for its loop step, and
          // the editor refresh gets 2; with 3 projects the total is 3 * 101 + 2 = 305.
          monitor.beginTask("Update Projects", total * 101 + 2);

          // An exception ends the loop here, skipping the remaining projects and the editor
          // refresh, and is only logged.
          try {
            for (IProject project : projects) {
              // Only accessible projects with the Flash nature whose getProjectSdk returns null
              // are rebuilt; every other project just advances progress by one unit.
              if (project.isAccessible() && project.hasNature("com.mitator.fdt.core.FlashNature") && (FDTCorePlugin.getDefault().getSdkPreference().getProjectSdk(project) == null)) {
                project.build(IncrementalProjectBuilder.FULL_BUILD, new SubProgressMonitor(monitor, 100));
                FlashExplorer.refreshResource(project);
              }
              monitor.worked(1);
            }

            IFDTEditorRepository repository = FDTUIServices.instance().getEditorRepository();
            repository.refreshAllEditors();
            monitor.worked(2);
          } catch (Exception e) {
            FDTUIPlugin.log(e);
          }
        } finally {
          // Runs even when an exception escapes the inner handler, so the monitor is always
          // closed.
          monitor.done();
        }
      }
    };
    try {
      // The two true arguments run the operation in a separate thread and let the user cancel it.
      PlatformUI.getWorkbench().getProgressService().run(true, true, op);
    } catch (InvocationTargetException e) {
      FDTUIPlugin.log(e);
    } catch (InterruptedException e) {
      FDTUIPlugin.log(e);
    }
  }

  public static void runBuildWithProgressMonitor(final IProject project) {
    WorkspaceModifyOperation op = new WorkspaceModifyOperation(null) {
      protected void execute(IProgressMonitor monitor) throws CoreException, InterruptedException {
        try {
          monitor.beginTask("Changing Core Library - ", 4);
          try {
            monitor.subTask("Start Builder");
            // Runs a clean build of only the builder with this id, passing no builder arguments
            // and reporting on this operation's monitor.
            project.build(IncrementalProjectBuilder.CLEAN_BUILD, "com.mitator.fdt.core.FlashBuilder", null, monitor);
            FlashExplorer.refreshResource(project);
            IFDTEditorRepository repository = FDTUIServices.instance().getEditorRepository();
            repository.refreshAllEditors();
            monitor.worked(1);
          } catch (Exception e) {
            FDTUIPlugin.log(e);
          }

        } finally {
          monitor.done();
        }
      }
    };
    try {
      PlatformUI.getWorkbench().getProgressService().run(true, true, op);
    } catch (InvocationTargetException e) {
      FDTUIPlugin.log(e);
    } catch (InterruptedException e) {
      FDTUIPlugin.log(e);
    }
  }

  public static void resetCompilerFor(IProject project) {
    // Only delegates to LaunchCorePlugin.resetLaunchConfigs for the project.
    LaunchCorePlugin.resetLaunchConfigs(project);
  }
}
