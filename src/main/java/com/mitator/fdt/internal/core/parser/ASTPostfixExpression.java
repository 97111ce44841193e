/*
 * Postfix expression node for a child expression at child 0 followed by an operator string.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IPostfixExpression;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class ASTPostfixExpression extends AbstractExpression implements IPostfixExpression {

	/**
	 * Holds the operator text; only "++" and "--" are recognised by the two checks below.
	 */
	public String operator;

	public ASTPostfixExpression(int id) {
		super(id);
	}

	public ASTPostfixExpression(AbstractParser p, int id) {
		super(p, id);
	}

	@Deprecated
	public ITypeDeclaration getTypeDeclaration() {
		return null;
	}

	public Binding getTypeBinding() {
		return getType().getBinding();
	}

	/**
	 * The type is always the top-level Number class, whatever the operand is; getTypeBinding
	 * derives its binding from it.
	 */
	public Type getType() {
		return Type.getUniversalType(getTopLevelClassBinding("Number"), getRoot().getBuildContext());
	}

	public IExpression getExpression() {
		return (IExpression) getChild(0);
	}


	/**
	 * Uses equals on the literal, so a null operator gives false rather than an exception.
	 */
	public boolean isDecrease() {
		return "--".equals(operator);
	}

	public boolean isIncrease() {
		return "++".equals(operator);

	}

}
