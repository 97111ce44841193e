/*
 * Root of a parsed MXML class. It records whether an MXML 2009 namespace was given and finds the
 * document's main element. getMainXMLNode scans the children in order and skips non-XML nodes,
 * header tags and nodes whose first child is a comment tag. It returns the first remaining node,
 * or null if none is left.
 */
package com.mitator.fdt.core.mxml.dom;

import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.IImportHandler;

import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;

public class MxmlClassRoot extends AbstractMxmlClassRoot implements
		IImportHandler, IMxmlClassBase {

	private boolean mxml2009;

	public MxmlClassRoot(TokenStream tokenStream) {
		super(tokenStream);
	}

	public MxmlClassRoot(CommonTree node, TokenStream tokenStream) {
		super(node, tokenStream);
	}

	public MxmlClassRoot(Token t, TokenStream tokenStream) {
		super(t, tokenStream);
	}

	/**
	 * Only whether the argument is null is kept; the namespace string itself is not stored.
	 */
	public void setMxml2009Namespace(String mxml2009Namespace) {
		this.mxml2009 = mxml2009Namespace != null;
	}

	public boolean isMxml2009() {
		return mxml2009;
	}

	@Override
	public DOMXMLNode getMainXMLNode() {
		for (IDOMElement e : this) {
			if (!(e instanceof DOMXMLNode)) {
				continue;
			}
			if ((e instanceof MXMLHeaderTag))
				continue;
			if (!(e.getNodeChild(0) instanceof MXMLCommentTag))
				return (DOMXMLNode) e;
		}
		return null;
	}

	public IDOMElement getDeclarationIdNode() {
		return null;
	}
}
