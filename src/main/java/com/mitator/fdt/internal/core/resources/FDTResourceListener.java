/*
 * Turns workspace resource deltas into typed notifications for five kinds of registered listeners:
 * resource, project, file, classpath and package. For each event that has a delta, resourceChanged
 * resets the per-event flags and walks the delta tree with ResourceChangedVisitor. The visitor's
 * fire methods notify listeners and raise the matching flag. Finally fireChangeComplete packs
 * those flags into a bit mask and hands it to listeners. Listener lists are guarded by this
 * object's monitor through the synchronized add, remove and fire methods.
 */
package com.mitator.fdt.internal.core.resources;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.resources.IClasspathListener;
import com.mitator.fdt.core.resources.IFileListener;
import com.mitator.fdt.core.resources.IFlashFile;
import com.mitator.fdt.core.resources.IFlashFolder;
import com.mitator.fdt.core.resources.IFlashResource;
import com.mitator.fdt.core.resources.IPackageListener;
import com.mitator.fdt.core.resources.IProjectListener;
import com.mitator.fdt.core.resources.IResourceListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public class FDTResourceListener implements IResourceChangeListener {

	/**
	 * Visits delta nodes top-down. Returning false skips that resource's children, which is how
	 * closed, non-Flash and classpath-root subtrees are pruned.
	 */
	private class ResourceChangedVisitor implements IResourceDeltaVisitor {
		/**
		 * @see org.eclipse.core.resources.IResourceDeltaVisitor#visit(org.eclipse.core.resources.IResourceDelta)
		 */
		public boolean visit(IResourceDelta delta) throws CoreException {
			IResource resource = delta.getResource(); // get the resource
			int kind = delta.getKind();

			// Resource listeners hear every visited node first, before any project, file or folder
			// handling and before pruning. A kind carrying several bits fires several events.
			if ((kind & IResourceDelta.ADDED) != 0) {
				fireResourceAdded(resource);
			}
			if ((kind & IResourceDelta.REMOVED) != 0) {
				fireResourceRemoved(resource);
			}
			if ((kind & IResourceDelta.CHANGED) != 0) {
				fireResourceChanged(resource);
			}

			// A project added with MOVED_FROM is reported as a move to project and classpath
			// listeners instead of as an add. The classpath move is what lets ClasspathUpdater
			// rename project entries.
			if (resource instanceof IProject) {
				IProject project = (IProject) resource;
				if ((kind & IResourceDelta.ADDED) != 0) {
					if ((delta.getFlags() & IResourceDelta.MOVED_FROM) != 0) {
						// we have a moved project here
						fireProjectMoved(delta.getMovedFromPath(), project);
						fireClasspathMoved(delta.getMovedFromPath(), resource);
					} else {
						fireProjectAdded(project);
					}
				}

				if ((kind & IResourceDelta.REMOVED) != 0) {
					fireProjectRemoved(project);
				}

				// Opening or closing a project arrives as CHANGED with the OPEN flag. It is
				// reported as an add or a remove depending on whether the project is open now.
				if ((kind & IResourceDelta.CHANGED) != 0) {
					if ((delta.getFlags() & IResourceDelta.OPEN) != 0) {
						if (project.isOpen()) {
							fireProjectAdded(project);
						} else {
							fireProjectRemoved(project);
						}
					}
				}
				// Children of missing, closed or non-Flash projects are skipped. The notifications
				// for the project node itself have already been sent above.
				if(!project.exists() || !project.isOpen() || !project.hasNature("com.mitator.fdt.core.FlashNature")) {
					return false;
				}
			}
			if (resource instanceof IFile) {
				final IFile file = (IFile) resource;
				IFlashFile flashFile = file
						.getAdapter(IFlashFile.class);
				IFlashResource flashResource = file
						.getAdapter(IFlashResource.class);
				// A removed or added file that is a classpath root fires only the classpath event.
				// Descent then stops, so no general or source-file event follows for it.
				if ((kind & IResourceDelta.REMOVED) != 0) {
					if (flashResource.isClasspathRoot()) {
						fireClasspathRemoved(file);
						return false;
					}
				} else if ((kind & IResourceDelta.ADDED) != 0) {
					if (flashResource.isClasspathRoot()) {
						fireClasspathAdded(file);
						return false;
					}
				}
				// The classpath settings file is recognized by its name.
				if (file.getName().equals("com.mitator.fdt.classpath")) {
					fireClasspathChanged(file);
					classpathChange = true;
				}
				// Every file that reaches this point fires a general change with the raw delta
				// kind, even when it is not source. Only files belonging to the classpath go on to
				// the source events below.
				fireGeneralFileChanged(file, kind);
				if (!flashFile.isBelongToClasspath()) {
					return false;
				}
				// A CHANGED source file fires only when the CONTENT flag is set, so changes
				// without new content are not reported as source changes.
				if ((kind & IResourceDelta.CHANGED) != 0) {
					int flags = delta.getFlags();
					if ((flags & IResourceDelta.CONTENT) != 0) {
						fireSourceFileChanged(file);
					}
				} else if ((kind & IResourceDelta.REMOVED) != 0) {
					fireSourceFileRemoved(file);
				} else if ((kind & IResourceDelta.ADDED) != 0) {
					fireSourceFileAdded(file);
				}
			}
			// Projects and folders are both containers, so a project node also passes through
			// here. A classpath root takes precedence over a package, and only additions and
			// removals are reported.
			if (resource instanceof IContainer) {
				IContainer container = (IContainer) resource;
				IFlashFolder flashFolder = container.getAdapter(IFlashFolder.class);
				IFlashResource flashResource = container
						.getAdapter(IFlashResource.class);
				if ((kind & IResourceDelta.REMOVED) != 0) {
					if (flashResource.isClasspathRoot()) {
						fireClasspathRemoved(container);
					} else if (flashFolder.isPackage()) {
						firePackageRemoved(container);
					}
				} else if ((kind & IResourceDelta.ADDED) != 0) {
					if (flashResource.isClasspathRoot()) {
						fireClasspathAdded(container);
					} else if (flashFolder.isPackage()) {
						firePackageAdded(container);
					}
				}
			}
			return true; // visit the children
		}
	}

	/**
	 * Single-bit values combined into the mask passed to changeComplete. For example, a
	 * source-file change plus a classpath change give 0b101 = 5.
	 */
	public static final int SOURCE_FILE_CHANGED = 0b1;

	public static final int PACKAGE_CHANGED = 0b10;

	public static final int CLASSPATH_CHANGED = 0b100;
	public static final int PROJECT_CHANGED = 0b1000;

	private List<IProjectListener> projectListeners = new ArrayList<IProjectListener>();
	private List<IResourceListener> resourceListeners = new ArrayList<IResourceListener>();
	private List<IFileListener> fileListeners = new ArrayList<IFileListener>();
	private List<IClasspathListener> classpathListeners = new ArrayList<IClasspathListener>();
	private List<IPackageListener> packageListeners = new ArrayList<IPackageListener>();

	/**
	 * Per-event flags raised by the fire methods and read by fireChangeComplete. Because they are
	 * instance fields, they describe only the most recent event.
	 */
	private boolean sourceFileChange;
	private boolean packageChange;
	private boolean classpathChange;
	private boolean projectChange;
	private boolean resourceChanged;

	public void resourceChanged(IResourceChangeEvent event) {
		try {
			// Events without a delta are ignored entirely, and no changeComplete is sent for them.
			if(event.getDelta() != null) {
				sourceFileChange = false;
				packageChange = false;
				classpathChange = false;
				projectChange = false;
				resourceChanged = false;
				// The flags are reset just before the walk so the mask reflects this event alone.
				// A CoreException thrown during the walk is logged and skips fireChangeComplete.
				event.getDelta().accept(new ResourceChangedVisitor());
				fireChangeComplete();
			}
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
		}
	}

	public synchronized void addProjectListener(IProjectListener listener) {
		projectListeners.add(listener);
	}

	public synchronized void addClasspathListener(IClasspathListener listener) {
		classpathListeners.add(listener);
	}

	public synchronized void addPackageListener(IPackageListener listener) {
		packageListeners.add(listener);
	}

	public synchronized void addFileListener(IFileListener listener) {
		fileListeners.add(listener);
	}

	public synchronized void addResourceListener(
			IResourceListener listener) {
		resourceListeners.add(listener);
	}

	public synchronized void removeProjectListener(IProjectListener listener) {
		projectListeners.remove(listener);
	}

	public synchronized void removeClasspathListener(IClasspathListener listener) {
		classpathListeners.remove(listener);
	}

	public synchronized void removePackageListener(IPackageListener listener) {
		packageListeners.remove(listener);
	}

	public synchronized void removeFileListener(IFileListener listener) {
		fileListeners.remove(listener);
	}

	public synchronized void removeResourceListener(
			IResourceListener listener) {
		resourceListeners.remove(listener);
	}

	/**
	 * Each fire method raises its flag before notifying, so the flag is set even when no listener
	 * of that kind is registered.
	 */
	private synchronized void fireProjectAdded(IProject project) {
		projectChange = true;
		for (IProjectListener l : projectListeners) {
			l.projectAdded(project);
		}
	}

	public synchronized void fireProjectRemoved(IProject project) {
		projectChange = true;
		for (IProjectListener l : projectListeners) {
			l.projectRemoved(project);
		}
	}

	public synchronized void fireProjectMoved(IPath oldPath, IProject newProject) {
		projectChange = true;
		for (IProjectListener l : projectListeners) {
			l.projectMoved(oldPath, newProject);
		}
	}

	private synchronized void fireSourceFileChanged(IFile file) {
		sourceFileChange = true;
		for (IFileListener l : fileListeners) {
			l.sourceFileChanged(file);
		}
	}

	private synchronized void fireSourceFileRemoved(IFile file) {
		sourceFileChange = true;
		for (IFileListener l : fileListeners) {
			l.sourceFileRemoved(file);
		}
	}

	private synchronized void fireSourceFileAdded(IFile file) {
		sourceFileChange = true;
		for (IFileListener l : fileListeners) {
			l.sourceFileAdded(file);
		}
	}

	private synchronized void fireGeneralFileChanged(IFile file,
			int deltaType) {
		// A general file change raises the same flag as the source-file events. Any file visited
		// inside a Flash project therefore sets SOURCE_FILE_CHANGED in the mask.
		sourceFileChange = true;
		for (IFileListener l : fileListeners) {
			l.generalFileChanged(file, deltaType);
		}
	}

	private synchronized void fireResourceChanged(IResource resource) {
		resourceChanged = true;
		for (IResourceListener l : resourceListeners) {
			l.resourceChanged(resource);
		}
	}

	private synchronized void fireResourceRemoved(IResource resource) {
		resourceChanged = true;
		for (IResourceListener l : resourceListeners) {
			l.resourceRemoved(resource);
		}
	}

	private synchronized void fireResourceAdded(IResource resource) {
		resourceChanged = true;
		for (IResourceListener l : resourceListeners) {
			l.resourceAdded(resource);
		}
	}

	protected synchronized void fireClasspathChanged(IResource resource) {
		classpathChange = true;
		for (IClasspathListener l : classpathListeners) {
			l.classpathChanged(resource);
		}
	}

	protected synchronized void fireClasspathAdded(IResource resource) {
		classpathChange = true;
		for (IClasspathListener l : classpathListeners) {
			l.classpathAdded(resource);
		}
	}

	protected synchronized void fireClasspathMoved(IPath oldPath,
			IResource resource) {
		classpathChange = true;
		for (IClasspathListener l : classpathListeners) {
			l.classpathMoved(oldPath, resource);
		}
	}

	protected synchronized void fireClasspathRemoved(IResource resource) {
		classpathChange = true;
		for (IClasspathListener l : classpathListeners) {
			l.classpathRemoved(resource);
		}
	}

	private synchronized void firePackageRemoved(IContainer container) {
		packageChange = true;
		// The package name is taken from the folder's adapter at the moment of firing.
		IFlashFolder flashFolder = container.getAdapter(IFlashFolder.class);
		for (IPackageListener l : packageListeners) {
			l.packageRemoved(flashFolder.getName(), container);
		}
	}

	private synchronized void firePackageAdded(IContainer container) {
		packageChange = true;
		IFlashFolder folder = container.getAdapter(IFlashFolder.class);
		for (IPackageListener l : packageListeners) {
			l.packageAdded(folder.getName(), container);
		}
	}

	/**
	 * Adding distinct single bits gives the same result as a bitwise OR. Source and package
	 * changes together give 0b1 + 0b10 = 3.
	 */
	protected synchronized void fireChangeComplete() {
	
		int changeFlags = 0;
		
		if(sourceFileChange) changeFlags += SOURCE_FILE_CHANGED; 
		if(packageChange) changeFlags += PACKAGE_CHANGED; 
		if(classpathChange) changeFlags += CLASSPATH_CHANGED; 
		if(projectChange) changeFlags += PROJECT_CHANGED; 
		
		// Resource listeners get changeComplete whenever any resource event fired, even if every
		// typed flag is clear. The other four kinds get it only when at least one typed flag is
		// set.
		if(resourceChanged) {
			for (IResourceListener l : resourceListeners) {
				l.changeComplete(changeFlags);
			}
		}
		
		if(sourceFileChange || packageChange || classpathChange || projectChange) {
			// send change information to listeners
			for (IFileListener l : fileListeners) {
				l.changeComplete(changeFlags);
			}
			for (IPackageListener l : packageListeners) {
				l.changeComplete(changeFlags);
			}
			for (IClasspathListener l : classpathListeners) {
				l.changeComplete(changeFlags);
			}
			for (IProjectListener l : projectListeners) {
				l.changeComplete(changeFlags);
			}
		}
		
	}
}
