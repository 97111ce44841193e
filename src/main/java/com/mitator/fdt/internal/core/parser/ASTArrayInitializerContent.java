/*
 * Holds an array literal's element expressions, one per child in child order. getExpressions casts
 * each child to IExpression on the first call and caches the list, so later changes to the
 * children are not reflected.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IArrayInitialiserContent;
import com.mitator.fdt.core.dom.IExpression;

import java.util.ArrayList;
import java.util.List;

public class ASTArrayInitializerContent extends SimpleNode
		implements
			IArrayInitialiserContent {

	private List<IExpression> expressions;

	public ASTArrayInitializerContent(int id) {
		super(id);
	}

	public ASTArrayInitializerContent(AbstractParser p, int id) {
		super(p, id);
	}

	public List<IExpression> getExpressions() {
		if (expressions == null) {
			expressions = new ArrayList<IExpression>();
			for (int i = 0; i < getChildCount(); i++) {
				expressions.add((IExpression) getChild(i));
			}
		}
		return expressions;
	}
}
