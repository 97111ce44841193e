/*
 * Adapts a workspace container (project or folder) to the Flash folder view: it tells whether the
 * container is a classpath root, a package or a source folder, and works out its dotted package
 * name. The public root and name checks consider only open projects with the Flash nature. The
 * package name is built recursively: the parent container's adapter supplies its name and this
 * container's name is appended, while a root yields the empty string. The result is cached in
 * packageName for later calls.
 */
package com.mitator.fdt.internal.core.resources;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashFolder;
import com.mitator.fdt.core.resources.IFlashProject;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class FlashContainerAdapter implements IFlashFolder {

	private IContainer container;
	private String packageName;
	/**
	 * Cleared once internalGetName has stored a result; isSourcefolder checks it because
	 * packageName alone cannot tell a computed null from an uncomputed name.
	 */
	boolean needsInit = true;	

	public FlashContainerAdapter(IContainer container) {
		this.container = container;
	}

	public boolean isClasspathRoot() {
		IProject project = container.getProject();
		if (project == null) {
			return false;
		}
		if (!project.isOpen()) {
			return false;
		}
		try {
			// A failure reading the nature is treated as not a root instead of being passed on.
			if (!project.hasNature("com.mitator.fdt.core.FlashNature")) {
				return false;
			}
		} catch (CoreException e) {
			return false;
		}
		return internalIsClasspathRoot();
	}

	// retries while the classpath is being modified concurrently
	private boolean internalIsClasspathRoot() {
		// Each retry starts a fresh scan with a new iterator, and the loop ends only when one full
		// pass completes without the exception.
		while (true) {
			try {
				return internalIsClasspathRootUnchecked();
			} catch (ConcurrentModificationException e) {
			}
		}
	}

	private boolean internalIsClasspathRootUnchecked() {
		IProject project = container.getProject();
		IFlashProject flashProject = container.getProject()
				.getAdapter(IFlashProject.class);
		IClasspath classpath = flashProject.getServiceFactory().getClasspath();
		for(Iterator i = classpath.sourceIterator(); i.hasNext();) {
			ClasspathEntry entry = (ClasspathEntry) i.next();
			String currentClassPath = entry.name;
			// The entry "." marks the project itself as a source root, so it matches only when
			// this container is the project.
			if (currentClassPath.equals(".")) { //$NON-NLS-1$
				if (project == container) {
					return true;
				}
			} else {
				// Other entries are project-relative folder paths; a root matches only if that
				// folder exists and is this container.
				IFolder f = project.getFolder(currentClassPath);
				if (f.exists()) {
					if (f.equals(container)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	

	public String getName() {
		// A cached name is returned at once; a null result is never cached, so it is worked out
		// again on each call.
		if(packageName != null)
			return packageName;
		IProject project = container.getProject();
		if (project == null) {
			return null;
		}
		if (!project.isOpen()) {
			return null;
		}

		try {
			if (!project.hasNature("com.mitator.fdt.core.FlashNature")) {
				return null;
			}
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
			return null;
		}
		
		return internalGetName();
	}

	private String internalGetName() {
		if (internalIsClasspathRoot()) {
			packageName = ""; //$NON-NLS-1$
			needsInit = false;
			return packageName;
		}
		// Not a root, so the name comes from the parent: with root src, folder src/com/foo gets
		// parent name "com" and becomes "com.foo".
		IContainer parent = container.getParent();
		if (parent == null) {
			packageName = null;
			needsInit = false;
			return null;
		}
		IFlashFolder flashParent = parent
				.getAdapter(IFlashFolder.class);
		String parentPackageName = flashParent.getName();
		// A parent outside every classpath root leaves this container without a package name too.
		if (parentPackageName == null) {
			packageName = null;
			needsInit = false;
			return null;
		}
		// A parent that is a root gives an empty name, so no leading dot is added.
		if (!parentPackageName.equals("")) { //$NON-NLS-1$
			packageName = parentPackageName + "." + container.getName(); //$NON-NLS-1$
		} else {
			packageName = container.getName();
		}
		needsInit = false;
		return packageName;
	}

	public boolean isPackage() {
		if (container instanceof IProject)
			return false;
		IFlashProject flashProject = container.getProject()
				.getAdapter(IFlashProject.class);
		IClasspath classpath = flashProject.getServiceFactory().getClasspath();
		IContainer[] containers = classpath.getContainers();
		// True when another classpath container's path is a prefix of this one, so the container
		// lies strictly inside a root; matching the container itself is skipped.
		for (IContainer c : containers) {
			if(c.equals(container))
				continue;
			if(c.getProjectRelativePath().isPrefixOf(container.getProjectRelativePath()))
				return true;
		}
		return false;
	}

	public boolean isBelongToClasspath() {
		IFlashProject flashProject = container.getProject()
				.getAdapter(IFlashProject.class);
		IClasspath classpath = flashProject.getServiceFactory().getClasspath();
		IContainer[] containers = classpath.getContainers();
		for (IContainer c : containers) {
			// Unlike isPackage, a container equal to a classpath container also counts.
			if(c.getProjectRelativePath().isPrefixOf(container.getProjectRelativePath()))
				return true;
		}
		return false;		
	}	
	
	public boolean isSourcefolder() {
		// Fills packageName on first use, because the loop below depends on it.
		if(needsInit)
			internalGetName();
		if (container instanceof IProject)
			return false;
		IFlashProject flashProject = container.getProject()
				.getAdapter(IFlashProject.class);
		IClasspath classpath = flashProject.getServiceFactory().getClasspath();
		IContainer[] containers = classpath.getContainers();
		// True only if the container is itself one of the classpath containers and its computed
		// package name is empty.
		for (IContainer c : containers) {
			if(!c.equals(container))
				continue;
			if("".equals(packageName)) //$NON-NLS-1$
				return true;
		}
		return false;
	}


}
