/*
 * Switch case node with an optional leading expression child, absent for the default case, and a
 * statement list as its last child. getSwitchStatement looks two levels up, past the enclosing
 * block, and returns null when that node is not a switch statement.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.ICase;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IStatement;
import com.mitator.fdt.core.dom.IStatementList;
import com.mitator.fdt.core.dom.ISwitchStatement;

import java.util.ArrayList;
import java.util.List;

public class ASTCase extends SimpleNode implements ICase {

	public ASTCase(int id) {
		super(id);
	}

	public ASTCase(AbstractParser p, int id) {
		super(p, id);
	}

	/**
	 * Only an expression at child 0 counts, so a default case, whose first child is the statement
	 * list, yields null.
	 */
	public IExpression getCaseExpression() {
		// null if default
		if (getChildCount() > 0 && getChild(0) instanceof IExpression) {
			return (IExpression) getChild(0);
		}
		return null;
	}

	public IStatementList getStatementList() {
		// Taking the last child finds the statement list whether or not a case expression precedes
		// it.
		return (IStatementList) getChild(getChildCount() - 1);
	}

	public boolean isDefaultCase() {
		if (getCaseExpression() == null) {
			return true;
		}
		return false;
	}

	public ISwitchStatement getSwitchStatement() {
		INode blockNode = getNodeParent();
		INode switchStatementNode = blockNode.getNodeParent();
		if (switchStatementNode instanceof ISwitchStatement) {
			return (ISwitchStatement) switchStatementNode;
		} else {
			return null;
		}
	}

	public List<IStatement> getStatements() {
		IStatementList sl = getStatementList();
		if (sl != null) {
			return sl.getStatements();
		}
		return new ArrayList<IStatement>(0);
	}

}
