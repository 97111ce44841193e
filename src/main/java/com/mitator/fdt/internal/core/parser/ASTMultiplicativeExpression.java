/*
 * Parse-tree node for a multiplicative expression, with the left operand in child 0 and the right
 * operand in child 1.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IMultiplicativeExpression;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class ASTMultiplicativeExpression extends AbstractExpression implements
		IMultiplicativeExpression {

	public ASTMultiplicativeExpression(int p_id) {
		super(p_id);
	}

	public ASTMultiplicativeExpression(AbstractParser p_parser, int p_id) {
		super(p_parser, p_id);
	}

	@Deprecated
	public ITypeDeclaration getTypeDeclaration() {
		return null;
	}

	public Binding getTypeBinding() {
		return getType().getBinding();
	}

	@Override
	public Type getType() {
		// The type never depends on the operands: a*b resolves to the universal type built from
		// the top-level class Number whatever a and b are, and getTypeBinding returns that type's
		// binding.
		return Type.getUniversalType(getTopLevelClassBinding("Number"),
				getRoot().getBuildContext());
	}

	public IExpression getLeftExpression() {
		return (IExpression) this.getChild(0);
	}

	public IExpression getRightExpression() {
		return (IExpression) this.getChild(1);
	}
}
