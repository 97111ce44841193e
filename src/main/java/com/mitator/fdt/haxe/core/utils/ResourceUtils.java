package com.mitator.fdt.haxe.core.utils;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceProxy;
import org.eclipse.core.resources.IResourceProxyVisitor;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;

public final class ResourceUtils {

	/**
	 * Creates the specified container, first creating (recursively) any parent containers that do not exist.
	 * Every container that has to be created must be an {@link IFolder}, otherwise a {@link CoreException} is thrown.
	 * @param target
	 * @throws CoreException 
	 */
	public static void recurseCreateContainer(IContainer target, IProgressMonitor monitor) throws CoreException {
		// Two work units: one for creating missing parents, one for this folder.
		SubMonitor m = SubMonitor.convert(monitor, 2);
		IContainer parent = target.getParent();
		// Recursion stops at the first existing ancestor. A missing project becomes the target and
		// fails, because it is not an IFolder.
		if (!parent.exists())
			recurseCreateContainer(parent, m.newChild(1));
		// Keeps the last unit for this folder, whether or not the parent branch ran.
		m.setWorkRemaining(1);
		if (target instanceof IFolder)
			((IFolder)target).create(false, true, m.newChild(1));
		else
			throw new CoreException(new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0, "Unable to create non-folder container.", null));
	}
	
	public static IContainer getContainerForPath(IPath path) {
		IWorkspaceRoot wsroot = ResourcesPlugin.getWorkspace().getRoot();
		IContainer result;
		// A one-segment path names a project, and longer paths name a folder. Handles are returned
		// whether or not the resource exists.
		if (path.segmentCount() == 1)
			result = wsroot.getProject(path.segment(0));
		else
			result = wsroot.getFolder(path);
		return result;
	}
	
	/**
	 * Does not additionally check {@link IResource#isAccessible()} or {@link IResource#isDerived()}
	 * @param parent
	 * @param filter
	 * @return
	 * @throws CoreException
	 */
	public static List<IPath> findFiles(IContainer parent, final IResourceProxyFilter filter) throws CoreException {
		final List<IPath> result = new LinkedList<IPath>();
		parent.accept(new IResourceProxyVisitor() {
			@Override
			public boolean visit(IResourceProxy proxy) throws CoreException {
				// parent itself is also visited, so it is in the result if the filter selects it.
				if (filter == null || filter.select(proxy))
					result.add(proxy.requestFullPath());
				// Descends only into folders and projects, since files have no members.
				return (proxy.getType() == IResource.FOLDER || proxy.getType() == IResource.PROJECT);
			}
		}, IContainer.NONE);
		return result;
	}
	
}
