/*
 * Visitor for the second binding pass. For class members it asks the source for the namespace
 * binding, and for namespace models it asks for the namespace they refer to; both use the shared
 * build context.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassMemberModel;
import com.mitator.fdt.core.outermodel.IModificableModel;
import com.mitator.fdt.core.outermodel.INamespaceModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.IOuterModelVisitor;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.InternalCoreActions;

public class OMCopyBindingsStep2Visitor implements IOuterModelVisitor {

	private final IBuildContext buildContext;

	public OMCopyBindingsStep2Visitor(final IBuildContext buildContext) {
		this.buildContext = buildContext;
	}
	public boolean visitEnter(final IOuterModelElement element) {	
		if(element instanceof IClassMemberModel){
			// The cast requires each class member model to also be modificable. A null binding
			// keeps the binding already set.
			IModificableModel modifModel = (IModificableModel)element;
			Binding bin = (Binding) modifModel.performActionOnSource(InternalCoreActions.GET_NAMESPACE,buildContext);
			if(bin != null)
				modifModel.setNamespaceDeclarationBinding(bin);
		}
		
		if(element instanceof INamespaceModel){
			// Unlike the member case, the result is stored even when null, so an unresolved
			// reference clears the previous one.
			Binding bin = (Binding) element.performActionOnSource(InternalCoreActions.GET_REF_NAMESPACE,buildContext);
			((INamespaceModel)element).setReferingNamespace(bin);
		}
		return true;
	}
	
	
	public boolean visitLeave(final IOuterModelElement node) {
		return true;
	}
}
