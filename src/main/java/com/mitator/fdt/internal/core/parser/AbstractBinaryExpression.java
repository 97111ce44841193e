/*
 * Base for two-operand expression nodes, with the left operand at child 0 and the right at child
 * 1, whose type does not depend on the operands.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IBinaryExpression;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

abstract class AbstractBinaryExpression extends AbstractExpression implements IBinaryExpression {

	public AbstractBinaryExpression(int id) {
		super(id);
	}

	public AbstractBinaryExpression(AbstractParser p, int id) {
		super(p, id);
	}

	public INode getLeftChild() {
		return getChild(0);
	}

	public INode getRightChild() {
		return getChild(1);
	}

	@Deprecated
	public ITypeDeclaration getTypeDeclaration() {
		return null;
	}

	public Binding getTypeBinding() {
		return getType().getBinding();
	}

	/**
	 * Always the universal type built from the top-level class binding for "Number", whatever the
	 * operand types are.
	 */
	public Type getType() {
		return Type.getUniversalType(getTopLevelClassBinding("Number"), getRoot().getBuildContext());
	}

	public IExpression getLeftExpression() {
		return (IExpression) getChild(0);
	}

	public IExpression getRightExpression() {
		return (IExpression) getChild(1);
	}

}
