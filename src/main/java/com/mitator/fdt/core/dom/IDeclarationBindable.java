/*
 * Contract for nodes holding a Binding to a declaration: the binding is set and read here,
 * resolved against a build context into an outer-model element, and released by unbind.
 */
package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;

/**
 * Anything with a declaration beneath it.
 *
 */
public interface IDeclarationBindable {

	public void setDeclarationBinding(Binding declarationBinding);
	
	public Binding getDeclarationBinding();
	
	public IOuterModelElement getDeclarationTarget(IBuildContext buildContext);

	public void unbind();
	
}
