/*
 * Member-access suffix in a primary expression chain. It types itself by looking at the sibling to
 * its left in the parent, so it needs a primary expression as its parent.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IPrimarySuffixMemberExpression;
import com.mitator.fdt.core.dom.IResolvable;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class ASTPrimarySuffixMemberExpression extends AbstractExpression implements IPrimarySuffixMemberExpression {

	public ASTPrimarySuffixMemberExpression(int id) {
		super(id);
	}

	public ASTPrimarySuffixMemberExpression(AbstractParser p, int id) {
		super(p, id);
	}

	public IExpression getExpression() {
		return (IExpression) getChild(getChildCount() - 1);
	}


	public Binding getTypeBinding() {
		return getType().getBinding();
	}

	/**
	 * The cast assumes the parent is a primary expression.
	 */
	public Type getType() {
		IPrimaryExpression primaryExpression = (IPrimaryExpression) getNodeParent();
		INode childBefore = primaryExpression.getLeftExpressionSiblingOf(this);
		// If the token after the left sibling is ".", the type is XMLList. If the left sibling
		// already resolves to XMLList, that type is kept. Otherwise the type of the last child is
		// used.
		if (isE4X(childBefore)) {
			return Type.getUniversalType(getTopLevelClassBinding("XMLList"), getRoot().getBuildContext());
		} else if (childBefore instanceof IResolvable) {
			IResolvable resolvable = (IResolvable) childBefore;
			Type literalDeclaration = resolvable.getType();
			if (literalDeclaration.getBinding().equals(getTopLevelClassBinding("XMLList"))) {
				return literalDeclaration;
			}
		}
		return getExpression().getType();
	}

	/**
	 * Checks whether the token following the left sibling's last token has the image ".".
	 */
	private boolean isE4X(INode childBefore) {
		return ".".equals(childBefore.getLast().getNext().getImage());
	}


	/**
	 * Public form of the check above: it finds the left sibling through the parent, then applies
	 * the same "." test.
	 */
	public boolean isE4X() {
		IPrimaryExpression primaryExpression = (IPrimaryExpression) getNodeParent();
		INode childBefore = primaryExpression.getLeftExpressionSiblingOf(this);
		return isE4X(childBefore);
	}
}
