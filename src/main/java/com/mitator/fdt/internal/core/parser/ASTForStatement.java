/*
 * Classic for-loop node with fixed child slots: the init at 0, the condition as an argument list
 * at 1, the update at 2 and the optional body at 3.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IArgumentList;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IForInit;
import com.mitator.fdt.core.dom.IForStatement;
import com.mitator.fdt.core.dom.IForUpdate;
import com.mitator.fdt.core.dom.IStatement;

import java.util.List;

/**
 * The ASTForStatement Node
 */
public class ASTForStatement extends SimpleNode implements IForStatement {

	public ASTForStatement(int id) {
		super(id);
	}

	public ASTForStatement(AbstractParser p, int id) {
		super(p, id);
	}

	public IArgumentList getArumentList() {
		return (IArgumentList) getChild(1);
	}
	
	public List<IExpression> getArguments() {
		// Reads the condition expressions through the argument list at child 1.
		return getArumentList().getArguments();
	}

	public IForUpdate getForUpdate() {
		return (IForUpdate) getChild(2);
	}

	public IForInit getForInit() {
		return (IForInit) getChild(0);
	}

	public IStatement getStatement() {
		// The first three slots are taken to be present; only the body may be missing, and then
		// null is returned.
		if (getChildCount() < 4) {
			return null;
		}
		return (IStatement) getChild(3);
	}

}
