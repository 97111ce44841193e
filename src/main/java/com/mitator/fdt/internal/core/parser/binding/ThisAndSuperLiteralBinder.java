package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.parser.ASTLiteral;

/**
 * Binds the keywords this and super at the start of an expression. this binds to the
 * enclosing type; super binds to the super class, and super(...) to the super class's
 * constructor. Outside a type (or a class, for super) both bind to NO_REF.
 */
public class ThisAndSuperLiteralBinder extends AbstractLiteralSubBinder {

	private static final String THIS = "this"; //$NON-NLS-1$

	private static final String SUPER = "super"; //$NON-NLS-1$

	public ThisAndSuperLiteralBinder(ProjectModel projectModel,
			IASBindingQueryService queryService) {
		super(queryService);
	}

	@Override
	public boolean canPossibleBind(ASTLiteral literal) {
		String name = literal.getName();
		if (!THIS.equals(name) && !SUPER.equals(name)
				&& literal.getLiteralType() != LiteralType.THIS
				&& literal.getLiteralType() != LiteralType.SUPER)
			return false;
		// Only the first part of an expression: in a.this, this is an ordinary name.
		return literal.getLeftExpressionSibling() instanceof IPrimaryExpression;
	}

	@Override
	public void tryToBindLiteral(ASTLiteral literal) {
		if (THIS.equals(literal.getName()) || literal.getLiteralType() == LiteralType.THIS) {
			bindThis(literal);
		} else {
			bindSuper(literal);
		}
	}

	private void bindThis(ASTLiteral literal) {
		literal.setLiteralType(LiteralType.THIS);
		ITypeDeclaration parentType = literal.getParentType();
		Binding binding = parentType == null ? null : parentType.getDeclarationBinding();
		if (binding == null || !binding.canBeResolved()) {
			binding = Binding.NO_REF;
		}
		bindLiteralToBinding(literal, binding);
	}

	private void bindSuper(ASTLiteral literal) {
		literal.setLiteralType(LiteralType.SUPER);
		ITypeDeclaration parentType = literal.getParentType();
		if (!(parentType instanceof IClassDeclaration)) {
			bindLiteralToBinding(literal, Binding.NO_REF);
			return;
		}
		Binding superBinding = ((IClassDeclaration) parentType).getSuperBinding();
		if (superBinding == null || !superBinding.canBeResolved()) {
			// An unresolved super class is reported at the extends clause.
			bindLiteralToBinding(literal, Binding.NO_REF);
			return;
		}
		literal.setReferingTypeBinding(superBinding);
		if (literal.isRightExpressionSiblingArguments()) {
			// super(...) calls the constructor of the super class.
			IOuterModelElement superClass = superBinding.getTarget(literal.getRoot().getBuildContext());
			if (superClass instanceof IClassModel) {
				bindLiteralToBinding(literal, getQueryService().computeConstructor((IClassModel) superClass));
				return;
			}
		}
		bindLiteralToBinding(literal, superBinding);
	}

}
