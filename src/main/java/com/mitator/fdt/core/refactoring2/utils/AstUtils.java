/*
 * Stateless static queries over DOM nodes for refactoring code. Each method only reads the nodes
 * passed in and returns a boolean or a node, never changing the tree.
 */
package com.mitator.fdt.core.refactoring2.utils;

import com.mitator.fdt.core.dom.IBooleanLiteral;
import com.mitator.fdt.core.dom.IBreakStatement;
import com.mitator.fdt.core.dom.ICase;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IReturnStatement;
import com.mitator.fdt.core.dom.IStatement;
import com.mitator.fdt.core.dom.ISwitchStatement;
import com.mitator.fdt.core.dom.IWhileStatement;

import java.util.Iterator;

public class AstUtils {
	
	/**
	 * True only when the condition is a primary expression whose single child is a boolean literal
	 * with value true. Any other shape, such as a comparison or a variable, yields false.
	 */
	public static boolean isConditionTrue(IWhileStatement w) {
		IExpression condition = w.getCondition();
		if (condition instanceof IPrimaryExpression) {
			if (condition.getChildCount() == 1) {
				INode child = condition.getChild(0);
				if (child instanceof IBooleanLiteral)
					return ((IBooleanLiteral)child).getValue();
			}
		}
		return false;
	}
		
	public static boolean hasDefaultCase(ISwitchStatement s) {
		for (ICase c : s.getCases()) {
			if (c.isDefaultCase())
				return true;
		}
		return false;
	}
	
	/**
	 * Checks only the case's direct statements, and an empty case counts as falling through. A
	 * break nested in an if inside the case is not seen, so such a case still returns true.
	 */
	public static boolean flatFallThrough(ICase c) {
		for (Iterator it = c.getStatements().iterator(); it.hasNext();) {
			IStatement s = (IStatement) it.next();
			if (s instanceof IReturnStatement || s instanceof IBreakStatement) {
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * Returns the smallest INode encapsulating the given source range
	 * 
	 * @param currentNode
	 * @param soffset
	 * @param slength
	 * @return INode
	 */
	public static INode narrowNode(INode currentNode, int soffset, int slength) {
		int beginOffset = soffset;
		int endOffset = soffset + slength;
		// Descends one level per pass and stops when the range's start and end fall in different
		// children, or in none. Example: range 10..20 with children 0..15 and 15..30 starts in the
		// first child and ends in the second, so the current node is returned.
		while (true) {
			INode beginNode = null;
			INode endNode = null;

			int c = currentNode.getChildCount();
			for (int i = 0; i < c; i++) {
				INode node = currentNode.getChild(i);
				int offset = node.getOffset();
				int length = node.getLength();
				// the begin offset may lie on a node's start, the end offset
				// may lie on a node's end
				if (offset <= beginOffset && beginOffset < offset + length)
					beginNode = node;
				// With a zero-length range at 15 and children 0..15 and 15..30, the begin matches
				// the second child and the end matches the first, so narrowing stops there.
				if (offset < endOffset && endOffset <= offset + length)
					endNode = node;
			}
			if (beginNode == endNode && beginNode != null) {
				currentNode = beginNode;
			} else {
				break;
			}
		}
		return currentNode;
	}
}
