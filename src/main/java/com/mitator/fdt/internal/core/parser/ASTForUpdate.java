/*
 * Update part of a classic for loop, exposing the expressions of its optional
 * statement-expression-list child.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IForUpdate;
import com.mitator.fdt.core.dom.IStatementExpressionList;

import java.util.List;

/**
 * The ASTForUpdate Node
 */
public class ASTForUpdate extends SimpleNode implements IForUpdate {

	public ASTForUpdate(int id) {
		super(id);
	}

	public ASTForUpdate(AbstractParser p, int id) {
		super(p, id);
	}

	public List<IExpression> getExpressions() {
		// With no child, null is returned rather than an empty list, so callers must check for
		// null.
		if (getChildCount() > 0) {
			return ((IStatementExpressionList) getChild(0))
					.getExpressions();
		}
		return null;
	}

}
