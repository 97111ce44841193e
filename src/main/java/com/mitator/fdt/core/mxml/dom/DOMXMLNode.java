/*
 * A parse-tree node for one XML element, with helpers to navigate and measure it. When it has more
 * than one child, it treats the first child as the open tag and the last as the close tag. From
 * these it computes the inner text region, moving the start past a Library child in the MXML 2009
 * namespace. It also finds its first parameterable tag, walks up to the nearest enclosing element,
 * and counts as a comment when its only child is a comment tag.
 */
package com.mitator.fdt.core.mxml.dom;

import com.mitator.fdt.core.dom.DOMNode;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.outermodel.IMXMLImportNamespaceModel;

import java.util.List;

import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;

public class DOMXMLNode extends DOMNode {

	public DOMXMLNode(TokenStream tokenStream) {
		super(tokenStream);
	}

	public DOMXMLNode(CommonTree node, TokenStream tokenStream) {
		super(node, tokenStream);
	}

	public DOMXMLNode(Token t, TokenStream tokenStream) {
		super(t, tokenStream);
	}

	public MXMLParameterableTag getParameterableTag() {
		// Returns the first matching element in iteration order, or null when none is a
		// parameterable tag.
		for (IDOMElement e : this) {
			if (e instanceof MXMLParameterableTag) {
				return (MXMLParameterableTag) e;
			}
		}
		return null;
	}

	public DOMXMLNode getParentXMLNode() {
		IDOMElement parent = getNodeParent();
		// Skips any non-element ancestors and returns null when no ancestor is a DOMXMLNode.
		while (parent != null && !(parent instanceof DOMXMLNode)) {
			parent = parent.getNodeParent();
		}
		return (DOMXMLNode) parent;
	}

	/**
	 * With more than one child, the region starts right after the open tag and ends at the close
	 * tag's offset. For example, an open tag at 10 with length 5 and a close tag at 40 give offset
	 * 15 and length 25.
	 */
	public IRegion getInnerRegion() {
		int c = getChildCount();
		List<?> children = getChildren();

		if (c > 1) {
			IDOMElement openTag = (IDOMElement) getChild(0);
			IDOMElement closeTag = (IDOMElement) getChild(c - 1);

			int offset = openTag.getOffset() + openTag.getLength();
			// Only MXMLNode children that have both a tag and a namespace node are checked. The
			// first Library tag bound to the MXML 2009 namespace URI moves the start to just past
			// that child, so the region leaves it out.
			for (Object tag : children) {
				if (!(tag instanceof MXMLNode)) {
					continue;
				}
				MXMLNode node = (MXMLNode) tag;
				MXMLParameterableTag paramTag = node.getParameterableTag();
				if (paramTag == null) {
					continue;
				}
				DOMNameNode namespaceNode = paramTag.getNamespaceNode();
				if (namespaceNode == null) {
					continue;
				}
				IMXMLImportNamespaceModel namespaceTarget = (IMXMLImportNamespaceModel) namespaceNode
						.getDeclarationBinding().getTarget(getRoot().getBuildContext());
				String tagName = paramTag.getNameNode().getName();
				if (tagName.equals("Library") && (namespaceTarget.getUri().equals("http://ns.adobe.com/mxml/2009"))) {
					offset = node.getOffset() + node.getLength();
					break;
				}
			}
			int length = closeTag.getOffset() - offset;
			return new Region(offset, length);
		}
		// With zero or one child there is no separate open and close tag, so the whole node's own
		// region is returned.
		return new Region(getOffset(), getLength());
	}

	public boolean isComment() {
		// True only for exactly one child that is a comment tag. Elements with no children or
		// several children are never comments.
		if (getChildCount() != 1) {
			return false;
		}
		Object firstChild = getChild(0);
		if (!(firstChild instanceof MXMLCommentTag)) {
			return false;
		}
		return true;
	}

}
