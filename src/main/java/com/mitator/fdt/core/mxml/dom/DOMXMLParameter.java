/*
 * A parse-tree node for one XML attribute, read by child position. The first child is the name, or
 * the namespace prefix when the second child is also a name. An optional postfix sits at index 1
 * or 2, and the value is always the last child. Helpers join these parts into
 * namespace:name.postfix and resolve the declaration binding, falling back to the name node's
 * binding.
 */
package com.mitator.fdt.core.mxml.dom;

import com.mitator.fdt.core.dom.DOMNode;
import com.mitator.fdt.core.outermodel.binding.Binding;

import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;

public class DOMXMLParameter extends DOMNode {
	private Binding declarationBinding;

	public DOMXMLParameter(TokenStream tokenStream) {
		super(tokenStream);
	}

	public DOMXMLParameter(CommonTree node, TokenStream tokenStream) {
		super(node, tokenStream);
	}

	public DOMXMLParameter(Token t, TokenStream tokenStream) {
		super(t, tokenStream);
	}

	public boolean isXMLNSDeclaration() {
		// Only the first child is checked, so a prefixed attribute such as xmlns:foo also counts,
		// because its first child holds xmlns.
		DOMNameNode nameNode = (DOMNameNode) getNodeChild(0);
		if ("xmlns".equals(nameNode.getName())) {
			return true;
		}
		return false;
	}

	public boolean isAttributeWithNamespace() {
		// A second child that is a name means the first child was a namespace prefix.
		return getChild(1) instanceof DOMNameNode;
	}

	public DOMNode getInitialisierNode() {
		return (DOMNode) getChild(getChildCount() - 1);
	}

	public DOMXMLPostfix getPostfixNode() {
		// Index 1 is checked before index 2, which covers the postfix both with and without a
		// namespace prefix.
		if (getChild(1) instanceof DOMXMLPostfix) {
			return (DOMXMLPostfix) getChild(1);
		}
		if (getChild(2) instanceof DOMXMLPostfix) {
			return (DOMXMLPostfix) getChild(2);
		}
		return null;
	}

	public DOMNameNode getNameNode() {
		if (getChild(1) instanceof DOMNameNode) {
			return (DOMNameNode) getChild(1);
		}
		return (DOMNameNode) getChild(0);
	}

	public String getName() {
		return getNameNode().getName();
	}

	public void setDeclarationBinding(Binding declarationBinding) {
		this.declarationBinding = declarationBinding;
	}

	public Binding getDeclarationBinding() {
		// A binding set through setDeclarationBinding takes precedence; while it is null, the name
		// node's binding is returned.
		if (declarationBinding == null) {
			return getNameNode().getDeclarationBinding();
		} else {
			return declarationBinding;
		}
	}

	public DOMNameNode getNamespaceNode() {
		if (isAttributeWithNamespace()) {
			return (DOMNameNode) getChild(0);
		}
		return null;
	}

	public String getFullNameWithNamespace() {
		// For example, namespace s, name width and postfix x give s:width.x. Absent parts and
		// their separators are dropped.
		String name = "";
		if (isAttributeWithNamespace()) {
			name += getNamespaceNode().getName() + ":";
		}
		name += getNameNode().getName();
		DOMXMLPostfix postfixNode = getPostfixNode();
		if (postfixNode != null) {
			name += "." + postfixNode.getName();
		}
		return name;
	}

}
