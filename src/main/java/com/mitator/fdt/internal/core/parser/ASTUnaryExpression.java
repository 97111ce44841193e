/*
 * A unary expression node whose result type depends only on the booleanOperator flag. When the
 * flag is set, the type is the universal type of the top-level class Boolean; otherwise it is
 * Number, resolved through the root's build context. Increment and decrement are recognised from
 * the image of the first token.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.IUnaryExpression;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class ASTUnaryExpression extends AbstractExpression implements
		IUnaryExpression {
	/**
	 * Defaults to false, so a node whose flag is never set reports a Number result.
	 */
	protected boolean booleanOperator;

	public ASTUnaryExpression(int id) {
		super(id);
	}

	public ASTUnaryExpression(AbstractParser p, int id) {
		super(p, id);
	}

	@Deprecated
	public ITypeDeclaration getTypeDeclaration() {
		return null;
	}

	public Binding getTypeBinding() {
		return getType().getBinding();
	}

	public Type getType() {
		Binding topLevelClassBinding;
		if (isBooleanOperator()) {
			topLevelClassBinding = getTopLevelClassBinding("Boolean");
		} else {
			topLevelClassBinding = getTopLevelClassBinding("Number");
		}
		return Type.getUniversalType(topLevelClassBinding, getRoot()
				.getBuildContext());
	}

	public boolean isBooleanOperator() {
		return booleanOperator;
	}

	/**
	 * The operand is expected to be child 0.
	 */
	public IExpression getExpression() {
		return (IExpression) getChild(0);
	}

	public boolean isDecrease() {
		return getFirst().getImage().equals("--");
	}

	public boolean isIncrease() {
		return getFirst().getImage().equals("++");
	}

}
