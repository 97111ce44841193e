/*
 * Finds the nodes whose span contains a given offset during a traversal. Each entered node whose
 * range start to start+length holds the offset, both ends inclusive, is appended to historyNodes
 * and becomes the current result. After the walk, getNode holds the last match entered and
 * historyNodes lists every match in visit order.
 */
package com.mitator.fdt.core.parser;

import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.IASTVisitor;
import com.mitator.fdt.core.dom.INode;

import java.util.ArrayList;
import java.util.List;

public class GetNodeAtVisitor extends AbstractASTVisitor implements IASTVisitor {

	private int offset;
	private INode node;
	private List<INode> historyNodes = new ArrayList<INode>();

	public GetNodeAtVisitor(int offset) {
		this.offset = offset;
	}

	@Override
	public boolean visitEnter(INode node) {
		int nstart = node.getOffset();
		int nend = nstart + node.getLength();
		// Example: offset 20 and a node at 5 with length 10 ends at 15, so it returns false.
		if (offset > nend) {
			// premature break.
			return false;
		} else if (offset >= nstart && offset <= nend) {
			this.node = node;
			historyNodes.add(node);
			return true;
		} else {
			// Nodes that start after the offset return true but are not recorded.
			return true;
		}
	}

	public INode getNode() {
		return node;
	}

	public List<INode> getHistoryNodes() {
		return historyNodes;
	}

}
