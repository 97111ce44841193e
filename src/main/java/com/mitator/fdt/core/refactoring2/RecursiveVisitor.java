package com.mitator.fdt.core.refactoring2;

import com.mitator.fdt.core.dom.INode;

import java.lang.reflect.Array;

/**
 * A visitor of type T for all nodes which can be cast into this type will be
 * run.
 */
public abstract class RecursiveVisitor<T> {
	final Class<? extends T> clazz;

	/**
	 * @param clazz The class of type T
	 */
	public RecursiveVisitor(Class<? extends T> clazz) {
		this.clazz = clazz;
	}

	/**
	 *Visit the node and return the result
	 */
	public T visit(INode node) {
		// A null node, or one rejected by guard, yields null and its subtree is not visited.
		if (node != null && guard(node)) {

			int c = node.getChildCount();
			@SuppressWarnings("unchecked")
			T[] ts = (T[]) Array.newInstance(clazz, c);
			for (int i = 0; i < c; i++) {
				ts[i] = visit(node.getChild(i));
			}
			return combine(node, ts);
		} else {
			return null;
		}
	}

	/**
	 * @param node The node to checked against.
	 */
	protected boolean guard(INode node) {
		return true;
	}

	/**
	 * @param childValues array of the values of the child iteration.
	 * @return the result of combining the both.
	 */
	abstract protected T combine(INode node, T[] childValues);
}
