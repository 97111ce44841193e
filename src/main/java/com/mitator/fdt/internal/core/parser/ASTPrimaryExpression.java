/*
 * Primary expression node holding a chain of child parts, such as a value followed by member or
 * index suffixes. Its type comes from the last part, and children locate their neighbours in the
 * chain through the sibling lookups.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IResolvable;
import com.mitator.fdt.core.dom.IVectorAccess;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class ASTPrimaryExpression extends AbstractExpression implements IPrimaryExpression {

	public ASTPrimaryExpression(int id) {
		super(id);
	}

	public ASTPrimaryExpression(AbstractParser p, int id) {
		super(p, id);
	}


	public Binding getTypeBinding() {
		return getType().getBinding();
	}

	/**
	 * An empty chain, or a last part that is not resolvable, gives VOID.
	 */
	public Type getType() {
		if (getChildCount() == 0) {
			return Type.VOID;
		}

		INode lastChild = getChild(getChildCount() - 1);
		// When the chain ends with a vector access, the type is taken from the part just left of
		// that access instead.
		if (lastChild instanceof IVectorAccess) {
			return ((IResolvable) getLeftExpressionSiblingOf(lastChild)).getType();
		} else if (lastChild instanceof IResolvable) {
			return ((IResolvable) lastChild).getType();
		} else {
			return Type.VOID;
		}
	}

	@Deprecated
	public IDeclaration getDeclaration() {
		if (getChildCount() == 0) {
			return null;
		}

		// Takes the declaration of the last part of the chain.
		INode resolvable = getChild(getChildCount() - 1);
		return resolvable.getDeclaration();
	}

	/**
	 * Finds node among the children by identity, then returns the child before it, or this node
	 * itself when node is the first child. For example, in children a, b, c, asking for b returns
	 * a and asking for a returns this.
	 */
	public INode getLeftExpressionSiblingOf(INode node) {
		int n = 0;

		INode found = getChild(0);
		while (found != node) {
			n++;
			found = getChild(n);
		}

		n--;
		if (n >= 0) {
			return getChild(n);
		} else {
			return this;
		}
	}

	/**
	 * Uses the same identity scan as the left lookup, but returns the next child, or null when
	 * node is the last one.
	 */
	public INode getRightExpressionSiblingOf(INode node) {
		int n = 0;

		INode found = getChild(0);
		while (found != node) {
			n++;
			found = getChild(n);
		}

		n++;
		if (n < getChildCount()) {
			return getChild(n);
		} else {
			return null;
		}
	}

	public boolean hasExpressionSiblingRightOf(INode node) {
		return getRightExpressionSiblingOf(node) != null;
	}

	/**
	 * Walks leftward from start and returns the first sibling of the requested class. The walk
	 * stops with null on reaching any primary expression, which includes this node once the first
	 * child has been passed.
	 */
	public <T> T leftSearchNode(INode start, Class<T> clazz) {
		INode searchNode = getLeftExpressionSiblingOf(start);
		while (!(searchNode instanceof IPrimaryExpression)) {
			if (clazz.isInstance(searchNode)) {
				return clazz.cast(searchNode);
			}
			searchNode = getLeftExpressionSiblingOf(searchNode);
		}

		return null;
	}
}
