/*
 * Supplies a JFace tree of workspace containers for choosing a move destination. inputChanged
 * records the workspace and takes a project from the first input element. getElements and
 * getChildren both run a visitor that skips the start resource and collects only its immediate
 * container children, so each tree level is computed lazily when the viewer asks for it.
 * hasChildren reuses getChildren, so each call walks the element's children again.
 */
package com.mitator.fdt.internal.ui.refactoring;

import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.refactoring.IReorgDestinationValidator;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class DestinationContentProvider implements ITreeContentProvider {

	private IProject project;
	private IWorkspace workspace;
	private final IReorgDestinationValidator destinationValidator;

	private final class SearchForChildrenVisitor implements IResourceVisitor {
		private final List<Object> result;
		private final boolean ignoreFirst;
		private boolean first;

		private SearchForChildrenVisitor(List<Object> result,
				boolean ignoreFirst) {
			this.result = result;
			this.ignoreFirst = ignoreFirst;
			first = true;
		}

		// Collects the direct child containers; the first visited container
		// (the start resource) is only descended into when ignoreFirst is set.
		public boolean visit(IResource resource) throws CoreException {
			// Closed or otherwise inaccessible projects are neither listed nor descended into.
			if (resource instanceof IProject) {
				IProject project = (IProject) resource;
				if (!project.isAccessible())
					return false;
			}
			if (resource instanceof IContainer) {
				// Returning true only for the first container lets the walk reach its members;
				// returning false for each collected child stops the walk one level down.
				if (ignoreFirst && first) {
					first = false;
					return true;
				} else {
					result.add(resource);
				}
				return false;
			}
			// Non-container resources such as files are never collected.
			return false;
		}
	}

	public DestinationContentProvider(IReorgDestinationValidator destinationValidator) {
		this.destinationValidator = destinationValidator;
	}
	
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		workspace = FDTUIPlugin.getWorkspace();
		// Assumes a non-empty array: only element 0 determines the project.
		if (newInput instanceof IDeclaration[]) {
			project = ((IDeclaration[]) newInput)[0].getCompilationUnit()
					.getProject();
		} else if (newInput instanceof IResource[]) {
			project = ((IResource[]) newInput)[0].getProject();
		}
	}

	public Object[] getElements(Object inputElement) {
		List<Object> result = new ArrayList<Object>();
		try {
			// The workspace root is the first container visited and is skipped, so the top-level
			// elements are the accessible projects; workspace is set only by inputChanged, so the
			// viewer must have received an input first.
			workspace.getRoot().accept(
					new SearchForChildrenVisitor(result, true));
		} catch (CoreException e) {
			FDTUIPlugin.log(e);
		}
		return result.toArray();
	}

	public Object[] getChildren(Object parentElement) {
		List<Object> result = new ArrayList<Object>();
		try {
			// Elements that are not resources get an empty child array.
			if (parentElement instanceof IResource) {
				((IResource) parentElement).accept(new SearchForChildrenVisitor(
						result, true));
			}
		} catch (CoreException e) {
			FDTUIPlugin.log(e);
		}
		return result.toArray();
	}

	public Object getParent(Object element) {
		if (element instanceof IResource) {
			return ((IResource) element).getParent();
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		Object[] children = getChildren(element);
		if (children != null && children.length > 0) {
			return true;
		}
		return false;
	}

	public void dispose() {
	}

}
