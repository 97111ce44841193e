/*
 * Adapts an AS tree visitor to a deep DOM walk over an MXML class base. Enter and leave calls go
 * straight to the wrapped visitor. shouldVisitNodes defers to the class base's isMemberNode, so
 * XML tags owned by another root are skipped.
 */
package com.mitator.fdt.core.mxml.dom;

import com.mitator.fdt.core.dom.AbstractDeepDOMVisitor;
import com.mitator.fdt.core.dom.IASTVisitor;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.INode;

public class AstVisitorToDeepDomVisitor extends AbstractDeepDOMVisitor {

	public final IASTVisitor visitor;

	private final IMxmlClassBase classBase;

	public AstVisitorToDeepDomVisitor(IASTVisitor visitor, IMxmlClassBase classBase) {
		this.visitor = visitor;
		this.classBase = classBase;
	}

	@Override
	public boolean shouldVisitNodes(IDOMElement node) {
		return classBase.isMemberNode(node);
	}

	@Override
	public boolean visitEnter(INode node) {
		return visitor.visitEnter(node);
	}

	@Override
	public boolean visitLeave(INode node) {
		return visitor.visitLeave(node);
	}

}
