/*
 * Primary-expression AST node marking a compilation condition; it adds only constructors to its
 * superclass.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.ICompilationCondition;

public class ASTCompilationCondition extends ASTPrimaryExpression implements
		ICompilationCondition {

	public ASTCompilationCondition(AbstractParser p, int id) {
		super(p, id);
	}

	public ASTCompilationCondition(int id) {
		super(id);
	}
}
