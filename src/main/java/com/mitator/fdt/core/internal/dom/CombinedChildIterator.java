/*
 * Walks the token range of a DOM element in order, yielding each direct child node where one
 * begins and each loose token in between. A shared cursor, tokenIndex, is compared with the start
 * index of the next unvisited child node to choose between the two. hasNext counts returned items
 * against getDOMChildCount.
 */
package com.mitator.fdt.core.internal.dom;

import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.ITokenRange;

import java.util.Iterator;

import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;

/**
 * Iterates over all tokens and antlr-ast-nodes within a node
 * 
 * 
 */
public class CombinedChildIterator implements Iterator<IDOMElement> {

	private TokenStream tokenStream;
	private final IDOMElement element;
	private CommonTree nextNode;
	private int childNumber;
	private int passedNodes;
	private int tokenIndex;
	private int childCount;

	public CombinedChildIterator(IDOMElement element, TokenStream tokenStream) {
		this.element = element;
		this.childCount = element.getDOMChildCount();
		this.tokenStream = tokenStream;

		this.childNumber = 0;

		// The element must also be an ITokenRange, and the cursor starts at its first token.
		this.tokenIndex = ((ITokenRange) element).getTokenStart();
		if (tokenIndex < 0)
			throw new RuntimeException("tokenIndex could not be negative.");
		this.nextNode = (CommonTree) element.getNodeChild(0);
	}

	public boolean hasNext() {
		if (this.childNumber < this.childCount)
			return true;
		return false;
	}

	public IDOMElement next() {
		// Example: tokens 10..13 with one child node over 11..12 yield token 10, then the node,
		// then token 13.
		if (isActualTokenPartOfSubnode())
			return getActualNode();
		return getActualToken();
	}

	private IDOMElement getActualNode() {
		this.passedNodes++;
		CommonTree actualNode = this.nextNode;
		// Past the last node child, nextNode stays on the last node. The cursor is already beyond
		// that node's start, so later tokens are never mistaken for it.
		if (this.passedNodes < this.element.getNodeChildCount())
			this.nextNode = (CommonTree) this.element.getNodeChild(passedNodes);
		// Skips every token the node covers: a node spanning 11..12 moves the cursor to 13.
		this.tokenIndex = actualNode.getTokenStopIndex() + 1;
		this.childNumber++;
		return (IDOMElement) actualNode;
	}

	private IDOMElement getActualToken() {
		IDOMElement result = (IDOMElement) this.tokenStream.get(tokenIndex);
		this.tokenIndex++;
		this.childNumber++;
		return result;

	}

	private boolean isActualTokenPartOfSubnode() {
		if (tokenIndex == nextNode.getTokenStartIndex())
			return true;
		return false;
	}

	public void remove() {
		throw new UnsupportedOperationException(
				"remove is not supported by this iterator");
	}

}
