package com.mitator.fdt.internal.ui.util;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for trees of {@link TreeNode}. The input may be a root node, a collection or an
 * array of top-level elements; subclasses often override getElements for other inputs. A node's
 * children are its children list.
 */
public class TreeNodeContentProvider implements ITreeContentProvider {

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof TreeNode<?>) {
			return ((TreeNode<?>) inputElement).children.toArray();
		}
		if (inputElement instanceof Collection<?>) {
			return ((Collection<?>) inputElement).toArray();
		}
		if (inputElement instanceof Object[]) {
			return (Object[]) inputElement;
		}
		return new Object[0];
	}

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof TreeNode<?>) {
			return ((TreeNode<?>) parentElement).children.toArray();
		}
		return new Object[0];
	}

	public Object getParent(Object element) {
		if (element instanceof TreeNode<?>) {
			return ((TreeNode<?>) element).getParent();
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		return element instanceof TreeNode<?> && !((TreeNode<?>) element).children.isEmpty();
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public void dispose() {
	}
}
