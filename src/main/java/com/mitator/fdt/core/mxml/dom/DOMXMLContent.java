/*
 * A parse-tree node for XML text content. Unless a name is set, its name is the concatenated text
 * of its token elements, built on first request and kept for later calls.
 */
package com.mitator.fdt.core.mxml.dom;

import com.mitator.fdt.core.dom.DOMNode;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.INamedNode;

import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;

public class DOMXMLContent extends DOMNode implements INamedNode {
	private String name;

	public DOMXMLContent(TokenStream tokenStream) {
		super(tokenStream);
	}

	public DOMXMLContent(CommonTree node, TokenStream tokenStream) {
		super(node, tokenStream);
	}

	public DOMXMLContent(Token t, TokenStream tokenStream) {
		super(t, tokenStream);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		// Elements that are not tokens add nothing. An empty result is still cached, because only
		// null triggers the build.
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
