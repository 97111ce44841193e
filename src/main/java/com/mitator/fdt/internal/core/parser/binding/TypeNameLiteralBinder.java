package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IFunctionModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.INamespaceModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.IVariableModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.parser.ASTLiteral;
import com.mitator.fdt.internal.core.parser.Token;

/**
 * Binds an unqualified literal to a master visible from its scope: a class or interface (as in
 * <code>new Sprite()</code>, <code>Sprite(x)</code>, <code>x is Sprite</code> or
 * <code>Math.max</code>) or, failing that, a top-level function or variable (as in
 * <code>trace(x)</code>). Types are looked up before functions and variables.
 */
public class TypeNameLiteralBinder extends AbstractLiteralSubBinder {

	public TypeNameLiteralBinder(IASBindingQueryService queryService) {
		super(queryService);
	}

	@Override
	public boolean canPossibleBind(ASTLiteral literal) {
		if (literal.canBeTypeName())
			return true;
		// Under new, only a name that starts the expression names a type by itself.
		return literal.canBeConstructor()
				&& literal.getLeftExpressionSibling() instanceof IPrimaryExpression;
	}

	@Override
	public void tryToBindLiteral(ASTLiteral literal) {
		Binding masterBinding = getTypeBinding(literal);
		if (!masterBinding.canBeResolved()) {
			masterBinding = getQueryService().computeBindingForExternalElement(literal.getName(), null,
					literal.getScope(), IMasterModel.TYPE.FUNCTION, IMasterModel.TYPE.VARIABLE);
		}
		// An unresolved name is left unbound; the problem generators report it.
		if (!masterBinding.canBeResolved())
			return;
		IOuterModelElement target = masterBinding.getTarget(literal.getRoot().getBuildContext());
		// a master, or a class or interface declared in this file outside the package block
		if (!(target instanceof IMasterModel || target instanceof ITypeModel))
			return;
		IOuterModelElement masterModel = target;
		setLiteralType(literal, masterModel);
		if (masterModel instanceof IClassModel && mustBindToBasicType(literal)) {
			// A class used as a value (x is Sprite) is of the basic type Class; the class itself is
			// kept as the referring type.
			literal.setReferingTypeBinding(masterModel.getDeclarationBinding());
			bindLiteralToBinding(literal, getQueryService().computeBindingToBasicType());
		} else if (masterModel instanceof IFunctionModel) {
			literal.setReferingTypeBinding(getQueryService().computeBindingToFunctionClass());
			bindLiteralToBinding(literal, masterModel.getDeclarationBinding());
		} else {
			literal.setReferingTypeBinding(masterModel.getDeclarationBinding());
			Binding binding = masterModel.getDeclarationBinding();
			// new Foo() binds to the constructor Foo declares, if it declares one.
			if (literal.getLiteralType() == LiteralType.CONSTRUCTOR && masterModel instanceof IClassModel) {
				IClassModel classModel = (IClassModel) masterModel;
				if (!classModel.getConstructorModels().isEmpty()) {
					binding = classModel.getConstructorModels().get(0).getDeclarationBinding();
				}
			}
			bindLiteralToBinding(literal, binding);
		}
	}

	private void setLiteralType(ASTLiteral literal, IOuterModelElement masterModel) {
		if (masterModel instanceof ITypeModel) {
			setLiteralTypeForCastConstructorOrDefault(literal, LiteralType.TYPE_NAME);
		} else if (masterModel instanceof IFunctionModel) {
			literal.setLiteralType(LiteralType.FUNCTION_NAME);
		} else if (masterModel instanceof IVariableModel) {
			literal.setLiteralType(LiteralType.VARIABLE_NAME);
		} else if (masterModel instanceof INamespaceModel) {
			literal.setLiteralType(LiteralType.NAMESPACE);
		}
	}

	/**
	 * A class name followed by a dot is the class itself (its static members are reached);
	 * casts and constructors name the class too. Any other use is a value of type Class.
	 */
	private boolean mustBindToBasicType(ASTLiteral literal) {
		if (isDotAfterLiteral(literal))
			return false;
		if (literal.getLiteralType() == LiteralType.CAST
				|| literal.getLiteralType() == LiteralType.CONSTRUCTOR) {
			return false;
		}
		return true;
	}

	private boolean isDotAfterLiteral(ASTLiteral literal) {
		Token last = literal.last;
		return last != null && last.next != null && ".".equals(last.next.image); //$NON-NLS-1$
	}

}
