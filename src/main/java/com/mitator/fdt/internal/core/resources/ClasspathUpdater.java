/*
 * Queues project-move notifications as they arrive. Once a change batch is complete, it applies
 * them in a background job that renames matching project entries in the classpath. Only
 * classpathMoved queues work; the added, removed and changed callbacks do nothing. changeComplete
 * swaps in a fresh list before scheduling the job, so moves reported while the job runs wait for
 * the next batch.
 */
package com.mitator.fdt.internal.core.resources;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.preferences.ClasspathEntryType;
import com.mitator.fdt.core.resourcemodel.FDTResourceModelBuilder;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IClasspathListener;
import com.mitator.fdt.core.resources.IFlashProject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * This class updates classpath file in case we have
 * made changes in workspace tree. 
 */
public class ClasspathUpdater implements IClasspathListener {
	
	/**
	 * One pending move: the path the resource had before, and the resource at its new location.
	 */
	public static class Update {
		IPath oldPath;
		IResource resource;
		private final IFlashProject flashProject;
		
		public Update(IFlashProject flashProject, IPath oldPath, IResource resource) {
			this.flashProject = flashProject;
			this.oldPath = oldPath;
			this.resource = resource;
		}
		
		/**
		 * Only resources that are projects are handled. Every PROJECT entry whose name equals the
		 * last segment of the old path takes the resource's new name. For example, old path /Lib
		 * and entry Lib become the moved project's name. The file is written and the model renewed
		 * only when at least one entry changed, so unrelated moves cost no disk write.
		 */
		void apply() {
			if(resource instanceof IProject) {
				IClasspath classpath = flashProject.getServiceFactory().getClasspath();
				Iterator<ClasspathEntry> iterator = classpath.iterator();
				boolean changed = false;
				while (iterator.hasNext()) {
					ClasspathEntry entry = iterator.next();
					if(entry.type == ClasspathEntryType.PROJECT) {
						if(oldPath.lastSegment().equals(entry.name)) {
							entry.name = resource.getName();
							changed = true;
						}						
					}
				}
				if(changed) {
					classpath.writeToFile();
					FDTResourceModelBuilder.INSTANCE.renewModel(flashProject.getProject());
				}
			}
		}
	}

	private final IFlashProject flashProject;
	List<Update> updates = new ArrayList<Update>();

	public ClasspathUpdater(IFlashProject flashProject) {
		this.flashProject = flashProject;
	}

	public void classpathChanged(IResource resource) {
	}

	public void classpathAdded(IResource resource) {
	}

	public void classpathRemoved(IResource resource) {
	}

	public void classpathMoved(IPath oldPath, IResource resource) {
		updates.add(new Update(flashProject, oldPath, resource));
	}

	public void changeComplete(int changeFlags) {
		// Captured in a final local so the job iterates its own list, while later moves go into
		// the replacement list assigned below.
		final List<Update> updatesToApply = updates;
		if(!updatesToApply.isEmpty()) {
			updates = new ArrayList<Update>();
			Job job = new Job("Update Classpath") {
				protected IStatus run(IProgressMonitor monitor) {
					Iterator iterator2 = updatesToApply.iterator();
					while (iterator2.hasNext()) {
						Update update = (Update) iterator2.next();
						update.apply();
					}			
					return new Status(IStatus.OK, FDTCorePlugin.getPluginID(), "");
				}
			};
			// Using the project as scheduling rule keeps the job from running at the same time as
			// other jobs whose rules conflict with that project.
			job.setRule(flashProject.getProject());
			job.schedule();
		}
	}

}
