/*
 * Initializer part of a classic for loop. Its optional child 0 is either a statement list or
 * variable declarations, and each getter returns null unless that child is of its kind.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IForInit;
import com.mitator.fdt.core.dom.IStatementList;
import com.mitator.fdt.core.dom.IVariableDeclarations;

/**
 * The ASTForInit Node
 */
public class ASTForInit extends SimpleNode implements IForInit {

	public ASTForInit(int id) {
		super(id);
	}

	public ASTForInit(AbstractParser p, int id) {
		super(p, id);
	}

	public IStatementList getStatementList() {
		// With no children both getters return null instead of reading child 0.
		if (getChildCount() > 0 && getChild(0) instanceof IStatementList) {
			return (IStatementList) getChild(0);
		}
		return null;
	}

	public IVariableDeclarations getVariableDeclarations() {
		if (getChildCount() > 0 && getChild(0) instanceof IVariableDeclarations) {
			return (IVariableDeclarations) getChild(0);
		}
		return null;
	}

}
