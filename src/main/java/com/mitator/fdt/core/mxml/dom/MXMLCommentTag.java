/*
 * A parse-tree node for an XML comment. Its name is either set directly or built once from the
 * joined text of its token elements and then reused.
 */
package com.mitator.fdt.core.mxml.dom;

import com.mitator.fdt.core.dom.DOMNode;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.INamedNode;

import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;

public class MXMLCommentTag extends DOMNode implements INamedNode {
	private String name;

	public MXMLCommentTag(TokenStream tokenStream) {
		super(tokenStream);
	}

	public MXMLCommentTag(CommonTree node, TokenStream tokenStream) {
		super(node, tokenStream);
	}

	public MXMLCommentTag(Token t, TokenStream tokenStream) {
		super(t, tokenStream);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		// Only null triggers the build, so an empty joined text is cached and returned on later
		// calls without iterating again.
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
