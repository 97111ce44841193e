/*
 * Inclusive-or expression node whose operand handling comes from the binary expression base.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IInclusiveOrExpression;

public class ASTInclusiveOrExpression extends AbstractBinaryExpression
		implements IInclusiveOrExpression {

	public ASTInclusiveOrExpression(int id) {
		super(id);
	}

	public ASTInclusiveOrExpression(AbstractParser p, int id) {
		super(p, id);
	}

}
