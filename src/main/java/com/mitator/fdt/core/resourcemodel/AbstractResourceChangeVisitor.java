/*
 * Dispatches Eclipse resource deltas and resource proxies to subclass hooks. A CHANGED delta for
 * the file named com.mitator.fdt.classpath goes to handleClasspathChanged, and a .swc file that
 * passes isOrWasClasspathEntry goes to handleSWC. Other files and folders must pass isKindRelevant
 * and then a relevance filter before reaching handleFile or handleFolder. Proxy visits skip the
 * kind check. Every visit returns true, so the walk always descends into children.
 */
package com.mitator.fdt.core.resourcemodel;

import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashFile;
import com.mitator.fdt.core.resources.IFlashFolder;
import com.mitator.fdt.core.resources.IFlashProject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceProxy;
import org.eclipse.core.resources.IResourceProxyVisitor;
import org.eclipse.core.runtime.CoreException;

abstract class AbstractResourceChangeVisitor implements
		IResourceDeltaVisitor, IResourceProxyVisitor {

	public boolean visit(IResourceDelta delta) throws CoreException {
		int kind = delta.getKind();
		IResource resource = delta.getResource();
		// Only CHANGED files take this early path; an added or removed classpath file or swc falls
		// through to the checks below.
		if (resource instanceof IFile
				&& kind == IResourceDelta.CHANGED) {
			if ("com.mitator.fdt.classpath"
					.equals(resource.getName())) {
				handleClasspathChanged((IFile) resource);
				return true;
			} else if (resource.getName().endsWith(".swc")
                && isOrWasClasspathEntry(resource)) {
                handleSWC((IFile) resource, kind);
                return true;
            }
		}

		if (isKindRelevant(kind)) {
			int type = resource.getType();
			if (type == IResource.FILE) {
				IFile file = (IFile) delta.getResource();
				// handleAnySWC sees every swc that gets here, library or not, before the library
				// check. A CHANGED library swc never gets here because the block above has already
				// returned.
				boolean swcFile = resource.getName().endsWith(".swc");
				if (swcFile) {
				    handleAnySWC((IFile) resource, kind);
                }
				// Library swcs stop here and skip the source-file filter. Any other swc, for
				// example a CHANGED one that is not on the classpath, continues to
				// internalVisitFile like a source file.
				if (swcFile && isOrWasClasspathEntry(resource)) {
					handleSWC((IFile) resource, kind);
					return true;
				}
				internalVisitFile(file, kind);
			} else if (type == IResource.FOLDER) {
				IFolder folder = (IFolder) delta.getResource();
				internalVisitFolder(folder, kind);
			}
		}
		return true;
	}

    /**
     * Called for every swc file whose change kind is relevant.
     * @param resource the swc file
     * @param kind the resource change kind
     */
    protected void handleAnySWC(IFile resource, int kind) {
        
    }

    /**
     * Proxies carry no change kind, so isKindRelevant is not consulted and the resource type is
     * passed to the hooks as the kind argument.
     */
    public boolean visit(IResourceProxy proxy) throws CoreException {
		int type = proxy.getType();
		if (type == IResource.FILE) {
			IFile file = (IFile) proxy.requestResource();
			internalVisitFile(file, type);
		} else if (type == IResource.FOLDER) {
			IFolder folder = (IFolder) proxy.requestResource();
			internalVisitFolder(folder, type);
		}
		return true;
	}

	private void internalVisitFile(IFile file, int kind) {
		if (isFileRelevant(file)) {
			handleFile(file, kind);
		}
	}

	private void internalVisitFolder(IFolder folder,
			int kind) {
		if (isFolderRelevant(folder)) {
			handleFolder(folder, kind);
		}
	}

	/**
	 * A folder counts if its IFlashFolder adapter reports a package, or if the classpath lists it
	 * as a source folder.
	 */
	private boolean isFolderRelevant(IFolder folder) {
		IFlashFolder flashFolder = folder
				.getAdapter(IFlashFolder.class);
		if (flashFolder.isPackage()
				|| isOrWasSourceFolder(folder)) {
			return true;
		}
		return false;
	}

	/**
	 * A file counts only if it is both on the classpath and of a parseable type.
	 */
	private boolean isFileRelevant(IFile file) {
		IFlashFile flashFile = file
				.getAdapter(IFlashFile.class);

		if (!flashFile.isBelongToClasspath()
				|| !flashFile.isParseableFileType())
			return false;

		return true;
	}

	/**
	 * Asks the project's classpath whether the project-relative path string, for example
	 * libs/a.swc, is a library. Subclasses may widen this check.
	 */
	protected boolean isOrWasClasspathEntry(IResource resource) {
		IFlashProject flashProject = resource.getProject()
				.getAdapter(IFlashProject.class);
		IClasspath classpath = flashProject.getServiceFactory().getClasspath();
		return classpath.isLibrary(resource.getProjectRelativePath()
				.toString());
	}

	protected boolean isOrWasSourceFolder(IResource resource) {
		IFlashProject flashProject = resource.getProject()
				.getAdapter(IFlashProject.class);
		IClasspath classpath = flashProject.getServiceFactory().getClasspath();
		return classpath.isSourceFolder(resource.getProjectRelativePath()
				.toString());
	}

	/**
	 * Decides which delta kinds reach handleFile and handleFolder; it is a bit test in both
	 * subclasses shown.
	 */
	protected abstract boolean isKindRelevant(int kind);

	protected abstract void handleFile(IFile file,
			int kind);

	protected abstract void handleFolder(IFolder folder,
			int kind);

	protected abstract void handleClasspathChanged(IFile classpathFile);

	/**
	 * Receives library swcs: CHANGED ones from the early path, and any relevant kind from the
	 * later path.
	 */
	protected abstract void handleSWC(IFile swcFile, int kind);
	
}
