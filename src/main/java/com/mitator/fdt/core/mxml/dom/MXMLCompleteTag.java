/*
 * A parameterable tag marked as import-generating that adds only the three constructors.
 * getImportBindings is therefore inherited from its parent class.
 */
package com.mitator.fdt.core.mxml.dom;

import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;

public class MXMLCompleteTag extends MXMLParameterableTag implements ImportGeneratingTag {

	public MXMLCompleteTag(TokenStream tokenStream) {
		super(tokenStream);
	}

	public MXMLCompleteTag(CommonTree node, TokenStream tokenStream) {
		super(node, tokenStream);
	}

	public MXMLCompleteTag(Token t, TokenStream tokenStream) {
		super(t, tokenStream);
	}
}
