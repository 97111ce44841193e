/*
 * Statement edit that carries a comment and is added either to a function declaration or to a node
 * at a given alignPos.
 */
package com.mitator.fdt.core.dom.rewrite;

import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.INode;

public interface IEditStatement extends IEditExpression {
	
	public void addTo(IBasicFunctionDeclaration iBasicFunctionDeclaration);

	public void addTo(INode n, int alignPos);
	
	public void setComment(IEditComment comment);
	
}
