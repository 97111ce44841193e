/*
 * Reacts only to changes of the SDK path or the Neko path key; any other key is ignored. It
 * gathers the open projects that have the haXe nature and schedules one workspace job that runs a
 * full build with the haXe builder on each of them. A failed build is added to a MultiStatus, so
 * it does not stop the builds of the remaining projects.
 */
package com.mitator.fdt.haxe.core;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

/**
 * Rebuilds the haXe projects when the SDK or the Neko VM installation changes, so their type
 * files, models and outputs come from the new installation.
 */
public class HaxePreferenceChangeListener implements IEclipsePreferences.IPreferenceChangeListener {

	public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
		String key = event.getKey();
		if (Constants.WORKSPACE_PREFERENCE_SDK_PATH.equals(key)
				|| Constants.WORKSPACE_PREFERENCE_NEKO_PATH.equals(key)) {
			final List<IProject> hxProjects = new LinkedList<IProject>();
			// The projects are chosen when the event fires, not when the job later runs.
			for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
				try {
					if (project.isOpen() && project.hasNature(HaxeNature.NATURE_ID)) {
						hxProjects.add(project);
					}
				} catch (CoreException e) {
					// a project whose nature cannot be read is not rebuilt
				}
			}
			// No job is scheduled when no project qualifies.
			if (hxProjects.isEmpty()) {
				return;
			}
			WorkspaceJob rebuild = new WorkspaceJob("Rebuilding haXe projects") { //$NON-NLS-1$
				@Override
				public IStatus runInWorkspace(IProgressMonitor monitor) {
					// One unit of work per project, each build getting its own child monitor.
					SubMonitor progress = SubMonitor.convert(monitor, hxProjects.size());
					MultiStatus status = new MultiStatus(Activator.PLUGIN_ID, 0,
							"Errors occurred while rebuilding haXe projects.", null); //$NON-NLS-1$
					for (IProject project : hxProjects) {
						try {
							project.build(IncrementalProjectBuilder.FULL_BUILD, HaxeBuilder.BUILDER_ID, null,
									progress.newChild(1));
						} catch (CoreException e) {
							status.add(e.getStatus());
						}
					}
					return status.isOK() ? Status.OK_STATUS : status;
				}
			};
			// The workspace build rule keeps the job from running at the same time as other jobs
			// holding a conflicting rule.
			rebuild.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().buildRule());
			rebuild.schedule();
		}
	}
}
