/*
 * Literal node that is an expression, a name and bindable. Besides its declaration binding it
 * holds a second Binding to a referred type, which is set and read separately from the first.
 */
package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.parser.binding.LiteralType;

import java.util.List;

public interface ILiteral extends IExpression, IName, IDeclarationBindable,
		IGeneralLiteral {

	public LiteralType getLiteralType();

	public String getName();

	public void setReferingTypeBinding(Binding referingTypeBinding);

	public Binding getReferingTypeBinding();

	public ITypeModel getReferingTypeTarget();

	/**
	 * Each canBe predicate reports whether this literal may play one syntactic role, such as
	 * package part, function, variable or type name, cast or constructor.
	 */
	public boolean canBePackagePart();

	public boolean canBeFunctionName();

	public boolean canBeVariableName();

	public boolean canBeTypeName();

	public boolean canBeCast();

	public boolean canBeConstructor();

	public boolean canBeSetterName();

	public boolean canBeGetterName();

	public boolean canBeNamespaceName();

	public char getCharAfterNameToken();

	/**
	 * The sibling accessors return the expression neighbours on the left and right.
	 * hasRightExpressionSibling answers presence as a boolean.
	 */
	public INode getLeftExpressionSibling();

	public INode getRightExpressionSibling();

	public boolean hasRightExpressionSibling();

	public boolean isInUnaryExpression();

	/**
	 * The package prefix is offered three ways: as a flag, as one string, and as a list of literal
	 * parts.
	 */
	public boolean hasPackagePrefix();

	public String getPackagePrefix();

	public List<ILiteral> getPackagePrefixList();

	public Type getReferingType();
	

}
