/*
 * Pairs a model element with the project whose model it came from. The source is looked up through
 * that project's model in the global model, and the parent is rebuilt as a new wrapper on each
 * call. Equality and hash use both fields, with null allowed in either, so a freshly built wrapper
 * matches an earlier one for the same element.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer;

import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ProjectModel;

import org.eclipse.core.resources.IProject;

/**
 * Default IFEElement. Two instances are equal when they wrap equal elements of the same project,
 * so the tree viewer finds an element again after a refresh rebuilt the wrappers.
 */
public class FEElement implements IFEElement {

	private final IProject project;

	private final IOuterModelElement element;

	public FEElement(IProject project, IOuterModelElement element) {
		this.project = project;
		this.element = element;
	}

	public IOuterModelElement getElement() {
		return element;
	}

	public IProject getProject() {
		return project;
	}

	public Object getSource() {
		// With no model registered for the project, or no wrapped element, there is no build
		// context, so null is returned.
		ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(project);
		if (projectModel == null || element == null) {
			return null;
		}
		return element.getSource(projectModel.getBuildContext());
	}

	public Object getParent() {
		IOuterModelElement parent = element == null ? null : element.getParent();
		if (parent == null) {
			return null;
		}
		// A new wrapper each time; equals still lets the viewer match it against the wrapper it
		// already holds.
		return new FEElement(project, parent);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof FEElement)) {
			return false;
		}
		FEElement other = (FEElement) obj;
		// Either field may be null; two nulls count as equal.
		return equal(project, other.project) && equal(element, other.element);
	}

	private static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// Null fields count as 0, so wrappers that are equal always hash alike.
		return (project == null ? 0 : project.hashCode()) * 31 + (element == null ? 0 : element.hashCode());
	}

	@Override
	public String toString() {
		return String.valueOf(element);
	}
}
