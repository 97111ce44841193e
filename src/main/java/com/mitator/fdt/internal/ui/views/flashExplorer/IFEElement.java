package com.mitator.fdt.internal.ui.views.flashExplorer;

import com.mitator.fdt.core.outermodel.IOuterModelElement;

import org.eclipse.core.resources.IProject;

/**
 * A model element shown in the Flash Explorer, paired with the project whose model it was read
 * from, so that children, parent and source can be resolved in that project's build context.
 */
public interface IFEElement {

	public IOuterModelElement getElement();

	public IProject getProject();

	/**
	 * The source of the element in the project's build context, or null without a project model.
	 */
	public Object getSource();

	/**
	 * The tree parent: the wrapped parent element in the same project, or null at the top.
	 */
	public Object getParent();
}
