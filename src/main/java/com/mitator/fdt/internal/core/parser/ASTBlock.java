/*
 * Block node whose optional child 0 is a statement list. getStatements returns that list's
 * statements, or a new empty list when the block has no child.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.ICatch;
import com.mitator.fdt.core.dom.IFinally;
import com.mitator.fdt.core.dom.ILoop;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IStatement;
import com.mitator.fdt.core.dom.IStatementList;
import com.mitator.fdt.core.dom.ITryStatement;
import com.mitator.fdt.core.dom.IWithStatement;

import java.util.ArrayList;
import java.util.List;

public class ASTBlock extends SimpleNode implements IBlock {

	public ASTBlock(int id) {
		super(id);
	}

	public ASTBlock(AbstractParser p, int id) {
		super(p, id);
	}

	public IStatementList getStatementList() {
		if (getChildCount() > 0) {
			return (IStatementList) getChild(0);
		}
		return null;
	}

	/**
	 * Only the parent's kind decides the result: function declaration, try, loop, with, catch,
	 * finally or statement list. Under any other parent it returns false, whatever the block's own
	 * children are.
	 */
	public boolean canContainStatements() {
		INode parent = getNodeParent();
		if (parent instanceof IBasicFunctionDeclaration) {
			return true;
		} else if (parent instanceof ITryStatement) {
			return true;
		} else if (parent instanceof ILoop) {
			return true;
		} else if (parent instanceof IWithStatement) {
			return true;
		} else if (parent instanceof ICatch) {
			return true;
		} else if (parent instanceof IFinally) {
			return true;
		} else if (parent instanceof IStatementList) {
			return true;
		}
		return false;
	}

	public List<IStatement> getStatements() {
		IStatementList sl = getStatementList();
		if (sl != null) {
			return sl.getStatements();
		}
		return new ArrayList<IStatement>(0);
	}
}
