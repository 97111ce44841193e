/*
 * Shared base for literal sub-binders. It keeps the query service, stores a chosen binding on a
 * literal, resolves a literal's name as a class or interface in its scope, and picks a literal
 * type.
 */
package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.parser.ASTLiteral;

public abstract class AbstractLiteralSubBinder implements ILiteralSubBinder {
	
	protected final IASBindingQueryService queryService;

	public AbstractLiteralSubBinder(IASBindingQueryService queryService) {
		this.queryService = queryService;
	}

	protected ProjectModel getProjectModel() {
		return this.queryService.getProjectModel();
	}

	protected IASBindingQueryService getQueryService() {
		return this.queryService;
	}

	protected void bindLiteralToBinding(ASTLiteral literal, Binding binding) {
		literal.setDeclarationBinding(binding);
	}

	/**
	 * Passes null as the package name, so only the name and the literal's scope take part in the
	 * lookup; only CLASS and INTERFACE kinds are searched.
	 */
	protected Binding getTypeBinding(ASTLiteral literal) {
		return getQueryService().computeBindingForExternalElement(
				literal.getName(), null,
				literal.getScope(), IMasterModel.TYPE.CLASS, IMasterModel.TYPE.INTERFACE);

	}
	
	/**
	 * Constructor takes priority over cast, and cast is chosen only when the default is TYPE_NAME.
	 * For example, a castable literal with default VARIABLE_NAME keeps VARIABLE_NAME.
	 */
	protected void setLiteralTypeForCastConstructorOrDefault(ASTLiteral typeLiteral, LiteralType defaultType) {
		if (typeLiteral.canBeConstructor()) {
			typeLiteral.setLiteralType(LiteralType.CONSTRUCTOR);
		} else if (typeLiteral.canBeCast() && defaultType == LiteralType.TYPE_NAME) {
			typeLiteral.setLiteralType(LiteralType.CAST);
		} else {
			typeLiteral.setLiteralType(defaultType);
		}
	}
}
