/*
 * Binds type references: the name "*" is bound to NO_REF, and any other name is resolved as a
 * class or interface through the external lookup. When the reference's parent is a vector access
 * whose own parent is an allocation expression, that allocation also gets a binding to a class
 * named "Vector".
 */
package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.core.dom.IAllocationExpression;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IVectorAccess;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMasterModel.TYPE;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.parser.ASTTypeReference;

public class AS3TypeBinder extends AbstractBinder {

	public AS3TypeBinder(IASBindingQueryService queryService) {
		super(queryService);
	}

	@Override
	public boolean isResponsibleFor(Object node) {
		return node instanceof ASTTypeReference;
	}

	@Override
	public void bind(Object node) {
		ASTTypeReference typeReference = (ASTTypeReference) node;
		if (isTypedReference(typeReference))
			bindTypedReference(typeReference);
		else
			bindUntypedReference(typeReference);
		// Only the shape type reference, then vector access, then allocation expression gets a
		// vector binding. A vector access anywhere else is left alone.
		if (typeReference.getNodeParent() instanceof IVectorAccess) {
			INode nodeParent = typeReference.getNodeParent().getNodeParent();
			if (nodeParent instanceof IAllocationExpression) {				
				// An empty package makes "Vector" an unqualified name. It is therefore found
				// through local declarations, imports, top-level masters or the same package.
				Binding binding = getQueryService().computeBindingForExternalElement(
					"Vector", "", typeReference.getScope(), IMasterModel.TYPE.CLASS);
				((IAllocationExpression) nodeParent).setVectorBinding(binding);
			}
		}
	}

	/**
	 * Only the exact name "*" counts as untyped. Every other name, even one that does not resolve,
	 * goes through the typed lookup and may be bound to ERROR.
	 */
	private boolean isTypedReference(ASTTypeReference typeReference) {
		return !typeReference.getName().equals("*");
	}

	private void bindTypedReference(ASTTypeReference typeReference) {
		Binding binding = getQueryService()
				.computeBindingForExternalElement(
						typeReference.getShortName(), typeReference.getPackageName(), typeReference.getScope(),
							TYPE.CLASS, TYPE.INTERFACE);
		typeReference.setDeclarationBinding(binding);
	}

	private void bindUntypedReference(ASTTypeReference typeReference) {
		typeReference.setDeclarationBinding(Binding.NO_REF);
	}
}
