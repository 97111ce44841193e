/*
 * Prefix part of a primary expression chain. Its type is the last child's expression type, unless
 * it directly follows an XML accessor sibling in the parent chain.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IPrimaryExpressionPrefix;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.IXMLAccessor;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class ASTPrimaryExpressionPrefix extends AbstractExpression implements IPrimaryExpressionPrefix {

	public ASTPrimaryExpressionPrefix(int id) {
		super(id);
	}

	public ASTPrimaryExpressionPrefix(AbstractParser p, int id) {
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
	 * In that XML case the type is the top-level XML class; otherwise it is the last child's type.
	 */
	public Type getType() {
		if (isE4X()) {
			return Type.getUniversalType(getTopLevelClassBinding("XML"), getRoot().getBuildContext());
		} else {
			return getExpression().getType();
		}
	}

	/**
	 * The wrapped expression is the last child.
	 */
	public IExpression getExpression() {
		return (IExpression) getChild(getChildCount() - 1);
	}

	/**
	 * True only when the parent is a primary expression and the sibling to the left is an XML
	 * accessor. When this node is the parent's first child, the left sibling is the parent itself,
	 * so that case is decided by the parent's class.
	 */
	public boolean isE4X() {
		INode p = getNodeParent();
		if (p instanceof IPrimaryExpression) {
			IPrimaryExpression expression = (IPrimaryExpression) p;
			INode childBefore = expression.getLeftExpressionSiblingOf(this);
			if (childBefore != null) {
				if (childBefore instanceof IXMLAccessor) {
					return true;
				}
			}
		}
		return false;
	}
}
