/*
 * Empty iterator: hasNext always reports false, and next returns null rather than throwing
 * NoSuchElementException.
 */
package com.mitator.fdt.core.internal.dom;

import com.mitator.fdt.core.dom.IDOMElement;

import java.util.Iterator;

/**
 * Iterator without any elements
 * 
 * 
 */
public class NullChildIterator implements Iterator<IDOMElement> {

	public NullChildIterator() {
	}

	public boolean hasNext() {
		return false;
	}

	public IDOMElement next() {
		return null;
	}

	public void remove() {
		throw new UnsupportedOperationException(
				"remove is not supported by this iterator");
	}

}
