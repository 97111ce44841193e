/*
 * Yields each token in the element's token range, read from the shared token stream by absolute
 * index. The count comes from getTokenCount at construction, while the range start is read again
 * on every call to next.
 */
package com.mitator.fdt.core.internal.dom;

import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.ITokenRange;

import java.util.Iterator;

import org.antlr.runtime.TokenStream;

/**
 * Iterates over all tokens within a node
 * 
 * 
 */
public class TokenChildIterator implements Iterator<IDOMElement> {

	private final ITokenRange element;
	private int tokenCount;
	private int i;
	private final TokenStream tokenStream;

	public TokenChildIterator(ITokenRange element, TokenStream tokenStream) {
		this.element = element;
		this.tokenStream = tokenStream;
		this.tokenCount = element.getTokenCount();
		this.i = 0;
	}

	public boolean hasNext() {
		if (this.i < this.tokenCount)
			return true;
		return false;
	}

	public IDOMElement next() {
		// The absolute index is the range start plus the offset i. For a range starting at 20, the
		// third call reads token 22.
		IDOMElement result = (IDOMElement) this.tokenStream.get(this.element
				.getTokenStart()
				+ this.i);
		this.i++;
		return result;
	}

	public void remove() {
		throw new UnsupportedOperationException(
				"remove is not supported by this iterator");
	}

}
