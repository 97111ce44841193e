/*
 * Yields the element's node children by position, from 0 up to the getNodeChildCount value read
 * once at construction.
 */
package com.mitator.fdt.core.internal.dom;

import com.mitator.fdt.core.dom.IDOMElement;

import java.util.Iterator;

/**
 * Iterates over all antlr-ast-nodes within a node
 * 
 * 
 */
public class NodeChildIterator implements Iterator<IDOMElement> {

	private final IDOMElement element;
	private int childCount;
	private int childNumber;

	public NodeChildIterator(IDOMElement element) {
		this.element = element;
		this.childCount = element.getNodeChildCount();
	}

	public boolean hasNext() {
		if (this.childNumber < this.childCount)
			return true;
		return false;
	}

	public IDOMElement next() {
		// The counter is advanced first, so the child fetched is the one at the counter's old
		// value.
		this.childNumber++;
		return this.element.getNodeChild(this.childNumber - 1);
	}

	public void remove() {
		throw new UnsupportedOperationException(
				"remove is not supported by this iterator");
	}

}
