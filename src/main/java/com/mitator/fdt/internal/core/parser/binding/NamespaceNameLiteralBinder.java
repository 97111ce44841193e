package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.core.outermodel.INamespaceModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.parser.ASTLiteral;

/**
 * Binds a literal that names a namespace used as a value, as in
 * <code>var ns:Namespace = mx_internal;</code> or <code>MyClass.myNamespace</code>: namespaces
 * declared on the scope chain, member namespaces of the relevant types and namespace masters.
 */
public class NamespaceNameLiteralBinder extends AbstractLiteralSubBinder {

	public NamespaceNameLiteralBinder(IASBindingQueryService queryService) {
		super(queryService);
	}

	@Override
	public boolean canPossibleBind(ASTLiteral literal) {
		return literal.canBeNamespaceName();
	}

	@Override
	public void tryToBindLiteral(ASTLiteral literal) {
		Binding namespaceBinding = getQueryService().computeNamespaceBinding(literal);
		if (namespaceBinding == null || !namespaceBinding.canBeResolved())
			return;
		// Only a binding that really leads to a namespace is taken; anything else is left to the
		// binders after this one.
		IOuterModelElement target = namespaceBinding.getTarget(literal.getRoot().getBuildContext());
		if (!(target instanceof INamespaceModel))
			return;
		literal.setLiteralType(LiteralType.NAMESPACE);
		bindLiteralToBinding(literal, namespaceBinding);
	}

}
