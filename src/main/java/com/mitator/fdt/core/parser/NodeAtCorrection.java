/*
 * Adjusts the node found at an offset using the ordered list of matches recorded during the
 * lookup. When the match is a container such as arguments, array access, parameters, a block or an
 * XML accessor, it steps back to the match recorded just before it. That earlier match is returned
 * when it has the expected kind; otherwise the original node comes back unchanged.
 */
package com.mitator.fdt.core.parser;

import com.mitator.fdt.core.dom.IArguments;
import com.mitator.fdt.core.dom.IArrayElementAccess;
import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.IFunctionName;
import com.mitator.fdt.core.dom.IImplementsTypes;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IParameters;
import com.mitator.fdt.core.dom.ITypeName;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.IXMLAccessor;

import java.util.List;

/**
 * 
 * Tries to find the expected node by correcting the result from AST parsing.
 */
public class NodeAtCorrection {

	public static INode correctNodeAt(int offset, INode node,
			List<INode> historyNodes) {
		if (node != null) {
			if (node instanceof IArguments || node instanceof IArrayElementAccess) {
				INode before = getNodeAtFromHistoryBefore(node, historyNodes);
				if (before instanceof ILiteral)
					return before;
			}
			if (node instanceof IParameters) {
				INode before = getNodeAtFromHistoryBefore(node, historyNodes);
				if (before != null && before instanceof IFunctionName)
					return before;
			}
			// For a block, a preceding type reference is returned; a preceding implements list
			// makes the search step back one more entry and accept a type name or type reference
			// there.
			if (node instanceof IBlock) {
				INode before = getNodeAtFromHistoryBefore(node, historyNodes);
				if (before != null) {
					if (before instanceof ITypeReference)
						return before;
					else if (before instanceof IImplementsTypes) {
						before = getNodeAtFromHistoryBefore(before, historyNodes);
						if (before != null) {
							if (before instanceof ITypeName || before instanceof ITypeReference) {
								return before;
							}
						}
					}
				}
			}
		}
		// Unlike the checks above, any preceding match replaces an XML accessor, whatever its
		// kind.
		if (node instanceof IXMLAccessor) {
			INode before = getNodeAtFromHistoryBefore(node, historyNodes);
			if (before != null) {
				node = before;
			}
		}
		return node;
	}

	/**
	 * Looks the node up by identity. Example: with history [a, b, c], node c gives b, node a gives
	 * null, and a node not in the list gives the last entry c.
	 */
	private static INode getNodeAtFromHistoryBefore(INode node,
			List<INode> historyNodes) {
		INode before = null;
		for (int i = 0; i < historyNodes.size(); i++) {
			INode lNode = historyNodes.get(i);
			if (lNode == node) {
				return before;
			} else {
				before = lNode;
			}
		}
		return before;
	}

}
