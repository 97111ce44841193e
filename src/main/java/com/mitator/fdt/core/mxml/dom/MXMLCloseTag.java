/*
 * The closing tag of an XML element, which reaches its matching open tag through their shared
 * parent.
 */
package com.mitator.fdt.core.mxml.dom;

import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;

public class MXMLCloseTag extends MXMLTag {

	public MXMLCloseTag(TokenStream tokenStream) {
		super(tokenStream);
	}

	public MXMLCloseTag(CommonTree node, TokenStream tokenStream) {
		super(node, tokenStream);
	}

	public MXMLCloseTag(Token t, TokenStream tokenStream) {
		super(t, tokenStream);
	}

	public MXMLOpenTag getOpenTag() {
		// The parent's first child is cast to MXMLOpenTag, so that child must be an open tag.
		return (MXMLOpenTag) getNodeParent().getNodeChild(0);
	}

}
