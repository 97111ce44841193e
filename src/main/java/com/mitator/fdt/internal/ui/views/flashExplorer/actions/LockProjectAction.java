/*
 * Toggles the locked state of the selected Flash projects and switches the action's label between
 * Lock and Unlock. updateSelection collects the accessible projects into the projects list. It
 * enables the action only when every selected element is such a project and all of them share the
 * same locked state. run flips each project in that list and refreshes its node in the Flash
 * explorer.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer.actions;

import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.SelectionListenerAction;

public class LockProjectAction extends SelectionListenerAction {

  public static final String EXPAND_ID = "org.eclipse.ui.LockProjectAction"; //$NON-NLS-1$

  private List<IProject> projects = new ArrayList<IProject>();

  private static String LOCK = "Lock"; //$NON-NLS-1$

  private static String UNLOCK = "Unlock"; //$NON-NLS-1$

  public LockProjectAction(String text) {
    super(text);
  }

  protected boolean updateSelection(IStructuredSelection selection) {
    projects.clear();
    for (Iterator<Object> iter = selection.iterator(); iter.hasNext();) {
      Object o = iter.next();
      if (o instanceof IProject) {
        IProject project = (IProject) o;
        if (project.isAccessible())
          projects.add(project);
      }
    }
    // Any element that is not an accessible project makes the sizes differ, which disables the
    // action and resets the label to Lock.
    if (projects.isEmpty() || projects.size() != selection.size()) {
      setText(LOCK);
      return false;
    }

    int lockedCount = 0;
    for (IProject p : projects) {
      IFlashProject flashProject = p.getAdapter(IFlashProject.class);
      // A project without the IFlashProject adapter disables the action, and the label keeps its
      // earlier value.
      if (flashProject == null)
        return false;
      if (flashProject.isLocked())
        lockedCount++;
    }

    // Example: with three projects, three locked shows Unlock and none locked shows Lock. Two
    // locked is a mixed state and disables the action.
    if (projects.size() == lockedCount)
      setText(UNLOCK);
    else if (lockedCount == 0)
      setText(LOCK);
    else
      return false;
    return true;
  }

  public void run() {
    // Each project is toggled on its own. Since updateSelection requires one shared state, all of
    // them end in the same new state.
    for (IProject p : projects) {
      IFlashProject flashProject = p.getAdapter(IFlashProject.class);
      boolean locked = flashProject.isLocked();
      flashProject.setLocked(!locked);
      // If the project was locked it is now unlocked, so the label offers Lock, and the other way
      // round.
      setText(locked ? LOCK : UNLOCK);
      FlashExplorer.refreshResource(p);
    }
  }

}
