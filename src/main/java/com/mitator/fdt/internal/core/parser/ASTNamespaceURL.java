/*
 * Yields the URL of a namespace declaration, either from its own quoted text or from a modifier
 * child.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class ASTNamespaceURL extends SimpleNode {

	public ASTNamespaceURL(int id) {
		super(id);
	}

	public ASTNamespaceURL(AbstractParser p, int id) {
		super(p, id);
	}

	/**
	 * With no children, the first and last characters are cut from the content, so a token "abc"
	 * becomes abc, and content shorter than two characters throws. A public modifier child gives
	 * an empty string, and any other modifier gives null.
	 */
	public String getURLString() {
		if (getChildCount() == 0) {
			String url = getContent();
			url = url.substring(1, url.length() - 1);
			return url;
		} else { // child is an IModifierName
			IModifierName n = (IModifierName) getChild(0);
			if (n.isPublic()) {
				return "";
			}
		}
		return null;
	}
	
	public Binding getRefNamespaceBinding()  {
		if (getChildCount() == 0) {
			return Binding.NO_REF;
		} else { // child is an IModifierName
			IModifierName n = (IModifierName) getChild(0);
			return n.getDeclarationBinding();
		} 
	}
}
