package com.mitator.fdt.haxe.ui.util;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Shows a container only if some member, at any depth, passes selectLeaf; select is final, so
 * subclasses decide only through the two hooks.
 */
public abstract class ContainerViewerFilter extends ViewerFilter {
	@Override
	public final boolean select(Viewer viewer, Object parentElement,
			Object element) {
        // Closed projects are hidden without reading their members.
        if (element instanceof IProject) {
            if (!((IProject) element).isOpen()) {
                return false;
            }
        }
		if(element instanceof IContainer) {
			IContainer container = (IContainer) element;
			try {
				// Stops at the first visible member. An empty container, or one whose members
				// cannot be read, is hidden, and selectContainer is not asked.
				for(IResource r: container.members())
					if(select(viewer, element, r))
						return selectContainer(container);
			} catch (CoreException e) {}
			return false;
		} else {
			return selectLeaf(viewer, parentElement, element);
		}
	}
	
	/**
	 * Return true if this container should be selected
	 * @param container
	 * @return true if this container should be selected
	 */
	protected boolean selectContainer(IContainer container) {
		return true;
	}
	
	/**
	 * Return true if this leaf should be selected
	 * @param viewer
	 * @param parentElement
	 * @param element
	 * @return true if this leaf should be selected
	 */
	abstract protected boolean selectLeaf(Viewer viewer, Object parentElement,
			Object element);
}
