/*
 * A parse-tree node for an XML CDATA section. Its name can be set directly; otherwise it is built
 * on first request by joining, in iteration order, the text of each element of the node that is a
 * token, and then cached.
 */
package com.mitator.fdt.core.mxml.dom;

import com.mitator.fdt.core.dom.DOMNode;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.INamedNode;

import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;

public class DOMXMLCDATATag extends DOMNode implements INamedNode {
	private String name;

	public DOMXMLCDATATag(TokenStream tokenStream) {
		super(tokenStream);
	}

	public DOMXMLCDATATag(CommonTree node, TokenStream tokenStream) {
		super(node, tokenStream);
	}

	public DOMXMLCDATATag(Token t, TokenStream tokenStream) {
		super(t, tokenStream);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		// A null name triggers the build. A node with no token elements caches an empty string, so
		// the join is not repeated unless setName(null) clears the cache.
		if (name == null)
			name = createNameFromDOM();
		return name;
	}

	private String createNameFromDOM() {
		String name = "";
		for (IDOMElement e : this) {
			if (e.isToken()) {
				name += ((DOMToken) e).getText();
			}
		}
		return name;
	}

}
