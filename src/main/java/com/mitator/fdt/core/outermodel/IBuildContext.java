/*
 * Context passed into model queries. It looks up elements by identifier, reaches the project and
 * its model, checks accessibility and SWC export, and resolves namespaces by name.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.outermodel.binding.Binding;

import org.eclipse.core.resources.IProject;

public interface IBuildContext {

	IOuterModelElement getElement(ElementIdentifier errorContextIdentifier);
	ProjectModel getProjectModel();
	IProject getProject();
	boolean isAccessible(IOuterModelElement fModel);
	boolean isSwcExported(SWCModel as3TypeCompiledModel);
	Binding getNamespaceBinding(Binding parentNsBinding, String name);
	String getNamespaceName(Binding parentNsBinding, String name);
	
}
