/*
 * Collects, in visit order, every node that is an instance of the given class, and prunes the
 * children of nodes whose exact class was registered with ignore.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.INode;

import java.util.ArrayList;
import java.util.List;

public class CollectNodesVisitor<T> extends AbstractASTVisitor {

	private final Class<T> nodeClass;
	private final List<T> result = new ArrayList<T>();
	private List<Class<? extends INode>> ignore;

	public CollectNodesVisitor(final Class<T> nodeClass) {
		this.nodeClass = nodeClass;
	}

	public void ignore(final Class<? extends INode> ignoredClass) {
		if (ignore == null) {
			ignore = new ArrayList<Class<? extends INode>>();
		}
		ignore.add(ignoredClass);
	}

	public boolean visitEnter(final INode node) {
		if (nodeClass.isInstance(node)) {
			result.add(nodeClass.cast(node));
		}
		if (ignore == null) {
			return true;
		}
		// Uses the exact runtime class, so subclasses of an ignored class are still descended. A
		// node that is ignored but matches nodeClass is still collected, because the match is
		// tested first.
		return !(ignore.contains(node.getClass()));
	}

	public List<T> getResult() {
		return result;
	}

}
