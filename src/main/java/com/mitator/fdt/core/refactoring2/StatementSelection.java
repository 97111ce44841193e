/*
 * Decides whether the range offset..offset+length inside a node covers whole statements of one
 * statement list. The start side finds the first statement beginning after offset. The end side
 * walks the tree around offset+length to the node that ends there and finds the last statement
 * ending at or before it. Both statements must share one parent.
 */
package com.mitator.fdt.core.refactoring2;

import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IStatement;
import com.mitator.fdt.core.dom.IStatementList;
import com.mitator.fdt.core.mxml.parser.MXMLScope;

/**
 * Determines if a region of a node is exactly spanned by one or more statements.
 */
public class StatementSelection {

	public static boolean isStatementSelection(INode node, int offset, int length) {
		int nodeOffset = node.getOffset();
		int nodeLength = node.getLength();
		// The range must lie fully inside node.
		if (!(nodeOffset <= offset && 
			offset + length <= nodeOffset + nodeLength))
			return false;
		
		IStatement start = toStatement((INode)node.getRoot().getNodeAt(offset), node, offset, true);
		// A start statement beginning before offset means the selection cuts into it.
		if (start == null || start.getOffset() < offset)
			return false;
		
		INode nodeAt = (INode) node.getRoot().getNodeAt(offset + length);
		INode parent = nodeAt.getNodeParent();
		// Climbs while the node at the end offset starts exactly there and is its parent's first
		// child, so the search lands on the outermost node beginning at that boundary.
		while (nodeAt.getOffset() == offset + length && 
				parent.getChildNumber(nodeAt) == 0) {
			nodeAt = parent;
			parent = nodeAt.getNodeParent();
		}
		// A node starting at the end offset lies after the selection, so its previous sibling is
		// the one that ends there.
		if (nodeAt.getOffset() ==offset + length) {
			int i = parent.getChildNumber(nodeAt);
			if (i > 0)
				nodeAt = parent.getChild(i-1);
		}
		// Widens to ancestors ending exactly at the end offset, stopping at an MXML scope.
		while (parent != null && 
				!(parent instanceof MXMLScope) && 
				parent.getOffset() + parent.getLength() == offset + length) {
			nodeAt = parent;
			parent = nodeAt.getNodeParent();
		}
		
		
		IStatement end = toStatement(nodeAt, node, offset + length, false);
		
		if (null == end || end.getOffset() + end.getLength() > offset + length)
			return false;
		
		// Statements from different lists do not form a selection, for example one inside an if
		// body and one after it.
		if(start.getNodeParent() != end.getNodeParent())
			return false;
		
		return true;
	}


	/**
	 * For a statement list, beforeAfter true returns the first statement starting after offset,
	 * and false returns the last one ending at or before offset. Other nodes climb to the nearest
	 * statement sitting directly in a statement list, giving null on reaching top.
	 */
	private static IStatement toStatement(INode node, INode top, int offset, boolean beforeAfter) {
		if (node instanceof IBlock	&& node.getChildCount() == 1) 
			node = node.getChild(0);

		if (node instanceof IStatementList) {
			if (beforeAfter) {
				for (IStatement s : ((IStatementList) node).getStatements()) {
					if (offset < s.getOffset()) {
						return s;
					};
				}
				// no following statement: search the enclosing statement instead
			} else {
				IStatement res = null;
				for (IStatement s : ((IStatementList) node).getStatements()) {
					if (offset >= s.getOffset() +s.getLength()) 
						res = s;
				}
				return res;
			}
		}
		
		
		
		while(top != node) {
			if (node instanceof IStatement && 
					 node.getNodeParent() instanceof IStatementList) {
				return (IStatement) node;
			} 
			node = node.getNodeParent();
		}
		
		return null;
	}
	
}
