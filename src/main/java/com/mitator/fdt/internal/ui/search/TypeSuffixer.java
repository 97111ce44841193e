/*
 * Decorates another label provider: images pass through unchanged, while text for matched nodes
 * gets " - " plus the fully qualified name of their compilation unit, and text for outer-model
 * elements gets " - " plus their source container's name. Any other element keeps the wrapped
 * provider's text.
 */
package com.mitator.fdt.internal.ui.search;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.outermodel.IOuterModelElement;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class TypeSuffixer extends LabelProvider {

	private ILabelProvider fParentProvider;

	public TypeSuffixer(ILabelProvider parentProvider) {
		fParentProvider = parentProvider;
	}

	public Image getImage(Object element) {
		return fParentProvider.getImage(element);
	}

	public String getText(Object element) {
		if (element instanceof CommonNode) {
			return fParentProvider.getText(element) + " - " + ((CommonNode) element).getCompilationUnit().getFullQualifiedName();
		} else if (element instanceof IOuterModelElement) {
			return fParentProvider.getText(element) + " - " + ((IOuterModelElement) element).getSourceContainer().getName();
		}
		return fParentProvider.getText(element);
	}
}
