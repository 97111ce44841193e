/*
 * Instance-of expression node whose first child is the tested expression and whose result type is
 * always Boolean.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IInstanceOfExpression;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class ASTInstanceOfExpression extends AbstractExpression
		implements IInstanceOfExpression {

	public ASTInstanceOfExpression(int id) {
		super(id);
	}

	public ASTInstanceOfExpression(AbstractParser p, int id) {
		super(p, id);
	}

	@Deprecated
	public ITypeDeclaration getTypeDeclaration() {
		return null;
	}

	/**
	 * Taken from the Boolean type, so it does not depend on the tested expression or the type it
	 * is checked against.
	 */
	public Binding getTypeBinding() {
		return getType().getBinding();
	}

	public Type getType() {
		// Looks up the top-level Boolean class binding and wraps it as a universal type in the
		// root's build context.
		return Type.getUniversalType(getTopLevelClassBinding("Boolean"), getRoot().getBuildContext());
	}

	public IPrimaryExpression getExpression() {
		return (IPrimaryExpression) getChild(0);
	}

}
