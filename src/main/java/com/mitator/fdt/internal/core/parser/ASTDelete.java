/*
 * Parse-tree node for a delete expression whose single child is the operand. Its result type is
 * the top-level Boolean class, looked up through the root's build context on each call.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IDeleteNode;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

/**
 * ASTDelete
 * 
 * Grammar:
 * 
 * DeleteNode ::= Expression
 */
public class ASTDelete extends SimpleNode implements IDeleteNode {

	public ASTDelete(int id) {
		super(id);
	}

	public ASTDelete(AbstractParser p, int id) {
		super(p, id);
	}

	@Deprecated
	public ITypeDeclaration getTypeDeclaration() {
		return null;
	}
	
	public Binding getTypeBinding() {
		// Derives the binding from getType, so the two always agree.
		return getType().getBinding();
	}

	public Type getType() {
		return Type.getUniversalType(getTopLevelClassBinding("Boolean"),
				getRoot().getBuildContext());
	}

	public boolean isTyped() {
		return true;
	}
	
	public IPrimaryExpression getExpression() {
		// Assumes the grammar's single Expression child sits at index 0.
		return (IPrimaryExpression) getChild(0);
	}
}
