/*
 * Parse-tree node for a binary equality comparison: child 0 is the left operand and child 1 the
 * right. Its type is always the top-level Boolean class, whatever the operand types.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IEqualityExpression;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

/**
 * The ASTEqualityExpression Node
 * EqualityExpression node. A binary node. <i>left_expression</i> == <i>right_expression</i>
 *
 */
public class ASTEqualityExpression extends AbstractExpression implements IEqualityExpression {

	public ASTEqualityExpression(int id) {
		super(id);
	}

	public ASTEqualityExpression(AbstractParser p, int id) {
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
		// Resolves Boolean on each call through the root's build context; nothing is cached on the
		// node.
		return Type.getUniversalType(getTopLevelClassBinding("Boolean"),
				getRoot().getBuildContext());
	}

	public IExpression getLeftExpression() {
		return (IExpression) getChild(0);
	}

	public IExpression getRightExpression() {
		return (IExpression) getChild(1);
	}
}
