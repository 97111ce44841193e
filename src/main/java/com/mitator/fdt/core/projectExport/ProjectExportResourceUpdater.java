/*
 * A single listener keeps export markers, a per-project in-memory exclusion list and the exclude
 * file in step. Resource events collect, per project, the parent containers of changed files and
 * folders. When a change batch completes, a job per project propagates markers upwards and
 * requests a file write if the marker-derived list differs from the buffered one. An edit to the
 * exclude file itself flows the other way: the project is queued for reload and its markers are
 * rebuilt from the file. bufferMap holds the last list read or derived, and it answers the
 * isExported, delta and excluded-file queries.
 */
package com.mitator.fdt.core.projectExport;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.resources.IResourceListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public enum ProjectExportResourceUpdater implements IResourceListener {
	INSTANCE;

	private final boolean DEBUG = false;

	private boolean alreadyUpdateFileRequested = false;

	/**
	 * Projects with an exclude-file write job scheduled but not yet started; guarded by the
	 * instance lock.
	 */
	private final Set<IProject> updateFileRequested = new HashSet<IProject>();

	private ProjectExportMarkerHandler markerHandler = new ProjectExportMarkerHandler();

	private ProjectExportFileHandler fileHandler = new ProjectExportFileHandler();

	/**
	 * Last exclusion list per project, either read from the file or derived from markers before a
	 * write; synchronized because jobs update it off the listener thread.
	 */
	private Map<IProject, List<IResource>> bufferMap = Collections
			.synchronizedMap(new HashMap<IProject, List<IResource>>());

	private Map<IProject, Set<IContainer>> map = new HashMap<IProject, Set<IContainer>>();

	/**
	 * Parent containers touched since the last batch, per project, drained by
	 * updateExcludeFileAndMarkerTree.
	 */
	private Map<IProject, Set<IContainer>> updateMap = new HashMap<IProject, Set<IContainer>>();

	/**
	 * Projects whose exclude file changed, reloaded in insertion order after the marker updates.
	 */
	private Set<IProject> reloadSet = new LinkedHashSet<IProject>();// preserve order

	/**
	 * Registration happens when the enum constant is first initialized, which a call to init
	 * triggers.
	 */
	ProjectExportResourceUpdater() {
		FDTCorePlugin.getDefault().addResourceListener(this);
	}

	public void init() {
		/*
		 * needed to activate ProjectExportResourceUpdater
		 */
	}

	/*
	 * @see com.mitator.fdt.core.resources.IResourceListener#resourceAdded(org.eclipse.core.resources.IResource)
	 */
	@Override
	public void resourceAdded(IResource resource) {
		addToUpdateMap(resource);
	}

	/*
	 * @see com.mitator.fdt.core.resources.IResourceListener#resourceChanged(org.eclipse.core.resources.IResource)
	 */
	@Override
	public void resourceChanged(IResource resource) {
		addToUpdateMap(resource);
	}

	/*
	 * @see com.mitator.fdt.core.resources.IResourceListener#resourceRemoved(org.eclipse.core.resources.IResource)
	 */
	@Override
	public void resourceRemoved(IResource resource) {
		addToUpdateMap(resource);
	}

	/*
	 * @see com.mitator.fdt.core.resources.IResourceListener#changeComplete(int)
	 */
	@Override
	public void changeComplete(int changeFlags) {
		// A null post job means no callback runs after marker correction.
		updateExcludeFileAndMarkerTree(null);
	}

	public void updateExcludeFileAndMarkerTree(IProjectExportMarkerUpdatePostJob postJob) {
		for (Map.Entry<IProject, Set<IContainer>> entry : updateMap.entrySet()) {
			IProject project = entry.getKey();
			if (project != null && project.isAccessible()) {
				update(project, entry.getValue(), postJob);
			}
		}
		// Both queues are emptied after each pass, so later events start a fresh batch.
		updateMap.clear();
		for (IProject project : reloadSet) {
			updateMarkersByFile(project);
		}
		reloadSet.clear();
	}

	private void addToUpdateMap(final IResource resource) {
		boolean isFile = resource instanceof IFile;
		// An edit to the exclude file queues the project for rebuilding markers from the file,
		// instead of rewriting the file from markers.
		if (isFile && resource.getProjectRelativePath().equals(ProjectExportFileHandler.EXCLUDE_FILE_PATH)) {
			ProjectExportResourceUpdater.INSTANCE
					.updateExcludeFile((IFile) resource);
		}
		if (isFile || resource instanceof IFolder) {
			// don't listen for resource events in /.settings/*.*
			if (!resource.getProjectRelativePath().toString().startsWith(
					".settings/")) {
				IProject project = resource.getProject();
				Set<IContainer> set = updateMap.get(project);
				if (set == null) {
					set = new LinkedHashSet<IContainer>();
					updateMap.put(project, set);
				}
				// The parent is queued rather than the resource, since a member change can alter
				// whether the parent should be marked; the set keeps each container once per
				// batch.
				set.add(resource.getParent());

			}
		}
	}

	/**
	 * Runs in a job locked to the project. Each queued container is reconciled with its members.
	 * The project's marker-derived list is then compared with the buffered one, and a write is
	 * requested only when they differ, for example after a folder's last member is excluded and
	 * the folder gets marked.
	 */
	public void update(final IProject project, final Set<IContainer> set,
			final IProjectExportMarkerUpdatePostJob postJob) {
		if (project.isAccessible()) {
			Job job = new Job("Correct Markers") {
				protected IStatus run(IProgressMonitor monitor) {
					try {
						boolean updateFile = false;
						for (IContainer c : set) {
							updateFile |= markerHandler
									.propagateMarkersUpwards(c);
						}
						List<IResource> resourcesToExclude = markerHandler
								.getExcludedResources(project);
						// A project with no buffered list yet always differs, so its first
						// reconciliation writes the file.
						if (!resourcesToExclude
								.equals(getExcludeList(project)))
							updateFile(project);
						if (postJob != null)
							postJob.run(project);
					} catch (CoreException e) {
						return new Status(IStatus.ERROR, FDTCorePlugin.getPluginID(), e
								.getMessage(), e);
					}
					return new Status(IStatus.OK, FDTCorePlugin.getPluginID(),
							"OK");
				}
			};
			job.setRule(project);
			job.schedule();
		}
	}

	protected synchronized void updateFile(final IProject project) {
		// While a write job is pending for a project, further requests for it are ignored. The
		// request is cleared when the job starts, so later changes schedule a new write.
		if (updateFileRequested.add(project)) {
			Job job = new Job("Update Exclude File") {
				protected IStatus run(IProgressMonitor monitor) {
					synchronized (ProjectExportResourceUpdater.this) {
						updateFileRequested.remove(project);
					}
					try {
						List<IResource> resourcesToExclude = markerHandler
								.getExcludedResources(project);
						// The buffer is updated before writing. When the write's own file-change
						// event reloads the file, updateMarkersByFile then finds an equal list and
						// does not rebuild the markers.
						bufferMap.put(project, resourcesToExclude);
						fileHandler.write(project, resourcesToExclude);
					} catch (CoreException e) {
						return new Status(IStatus.ERROR,
								FDTCorePlugin.getPluginID(), e.getMessage(), e);
					}
					return new Status(IStatus.OK, FDTCorePlugin.getPluginID(),
							"OK");
				}
			};
			// A missing file cannot be locked, so the rule falls back to its parent folder, which
			// covers the create, or to the project when that folder must be created too.
			IFile excludeFile = fileHandler.getExcludeFile(project);
			if (excludeFile.exists())
				job.setRule(excludeFile);
			else if (excludeFile.getParent().exists())
				job.setRule(excludeFile.getParent());
			else
				job.setRule(project);

			job.schedule();
		}
	}

	/**
	 * Reads the file synchronously and rebuilds all project markers in a job only if the list
	 * differs from the buffer. The buffer is updated at once, so repeated reloads of an unchanged
	 * file do nothing.
	 */
	public void updateMarkersByFile(final IProject project) {
		final List<IResource> resourcesToExclude = new ProjectExportFileHandler()
				.read(project);
		// test if resourceToExclude has changed
		List<IResource> list = bufferMap.get(project);
		if (!resourcesToExclude.equals(list)) {
			bufferMap.put(project, resourcesToExclude);
			Job job = new Job("Project Export Markers") {
				protected IStatus run(IProgressMonitor monitor) {
					new ProjectExportMarkerHandler().createMarkers(project,
							resourcesToExclude);
					return new Status(IStatus.OK, FDTCorePlugin.getPluginID(),
							"OK");
				}
			};
			job.setRule(project);
			job.schedule();
		}
	}

	public void updateExcludeFile(final IFile file) {
		reloadSet.add(file.getProject());
	}

	/**
	 * Clears markers below the resource and on every ancestor, then queues its parent, so the next
	 * updateExcludeFileAndMarkerTree re-evaluates the project and rewrites the file.
	 */
	public void markForExport(IResource r) {
		try {
			markerHandler.deleteMarkersDownwards(r);
			markerHandler.deleteMarkersOfPath(r);
			addToUpdateMap(r);
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
		}
	}

	/**
	 * Marks the resource and its whole subtree. Ancestors become marked later, through
	 * propagateMarkersUpwards, once all their members are marked.
	 */
	public void markForExclusion(IResource r) {
		try {
			markerHandler.createMarkers(r);
			addToUpdateMap(r);
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
		}
	}

	/**
	 * Walks from the resource up to, but not including, the project, and stops at the first entry
	 * in the buffered list. With src/lib excluded, src/lib/a.swf gives false while src/b.as gives
	 * true. A project itself gives false because the loop never runs.
	 */
	public boolean isExported(IResource resource) {
		boolean exported = false;
		while (!(resource instanceof IProject)) {
			if (!(exported = !isExplicitExcluded(resource)))
				break;
			resource = resource.getParent();
		}
		return exported;
	}

	public boolean isExplicitExcluded(IResource resource) {
		IProject project = resource.getProject();
		List<IResource> excludeList = getExcludeList(project);
		// A null list means the project has no buffered state yet, which counts as not excluded.
		return excludeList != null && excludeList.contains(resource);
	}

	private List<IResource> getExcludeList(IProject project) {
		return bufferMap.get(project);
	}

	public Object getCurrentSate(IProject project) {
		return getExcludeList(project);
	}

	/**
	 * Expands both lists to every resource beneath them and returns their symmetric difference:
	 * the resources whose exclusion changed. For example, old {a} and current {b} give {a, b},
	 * while a resource present in both drops out. With no old state, every currently excluded
	 * resource is returned.
	 */
	public List<IResource> getDelta(IProject project, Object oldState)
			throws CoreException {
		Set<IResource> current = blowUp(toArray(getExcludeList(project)),
				new HashSet<IResource>());
		if (oldState == null)
			return new ArrayList<IResource>(current);
		List<IResource> oldExcludeList = (List<IResource>) oldState;
		Set<IResource> old = blowUp(toArray(oldExcludeList),
				new HashSet<IResource>());
		Set<IResource> cut = new HashSet<IResource>(old);
		cut.retainAll(current);
		current.addAll(old);
		current.removeAll(cut);
		return new ArrayList<IResource>(current);
	}

	private IResource[] toArray(List<IResource> list) {
		return list.toArray(new IResource[list.size()]);
	}

	/**
	 * Adds each resource and, for existing containers, all their descendants; a nonexistent
	 * container contributes only itself.
	 */
	private Set<IResource> blowUp(IResource[] list, Set<IResource> set)
			throws CoreException {
		for (IResource r : list) {
			set.add(r);
			if (r instanceof IContainer) {
				if (r.exists())
					blowUp(((IContainer) r).members(), set);
			}
		}
		return set;
	}

	/**
	 * Collects only files, descending into containers that exist.
	 */
	private <T extends Collection<IFile>> T collectFiles(IResource[] list,
			T col) throws CoreException {
		for (IResource r : list) {
			if (r instanceof IContainer) {
				if (r.exists())
					collectFiles(((IContainer) r).members(), col);
			} else if (r instanceof IFile) {
				col.add((IFile) r);
			}
		}
		return col;
	}

	/**
	 * Expands the buffered exclusion list into the files that lie under it.
	 */
	public List<IFile> getExcludedFiles(IProject project) throws CoreException {
		List<IFile> result = new ArrayList<IFile>();
		List<IResource> excludeList = getExcludeList(project);
		return collectFiles(excludeList
				.toArray(new IResource[excludeList.size()]), result);
	}

}
