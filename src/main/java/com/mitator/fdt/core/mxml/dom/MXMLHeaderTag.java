/*
 * A DOMNode subtype with nothing beyond three pass-through constructors. It lets a node be told
 * apart by its type alone.
 */
package com.mitator.fdt.core.mxml.dom;

import com.mitator.fdt.core.dom.DOMNode;

import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;

public class MXMLHeaderTag extends DOMNode {

	public MXMLHeaderTag(TokenStream tokenStream) {
		super(tokenStream);
	}

	public MXMLHeaderTag(CommonTree node, TokenStream tokenStream) {
		super(node, tokenStream);
	}

	public MXMLHeaderTag(Token t, TokenStream tokenStream) {
		super(t, tokenStream);
	}
}
