/*
 * A single entry of an object literal, holding either a plain name or a computed key expression
 * next to its value.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IObjectInitialiserVariable;

public class ASTObjectInitialiserVariable extends SimpleNode implements
		IObjectInitialiserVariable {
	
	protected String name;

	public ASTObjectInitialiserVariable(int id) {
		super(id);
	}

	public ASTObjectInitialiserVariable(AbstractParser p, int id) {
		super(p, id);
	}

	/**
	 * With a name, the value is child 0; without one, child 0 is the key and child 1 the value,
	 * which is why getKeyExpression returns null for named entries.
	 */
	public IExpression getExpression() {
		return (IExpression) getChild(name == null ? 1 : 0);
	}

	public IExpression getKeyExpression(){
		return (IExpression) (name == null ? getChild(0) : null);
	}
	
	public String getName() {
		return name;
	}

}
