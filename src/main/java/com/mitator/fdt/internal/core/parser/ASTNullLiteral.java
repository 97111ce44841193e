/*
 * Null literal node typed as Type.STAR, with no type declaration, and reported as untyped.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.INullLiteral;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class ASTNullLiteral extends SimpleNode implements INullLiteral {

	public ASTNullLiteral(int id) {
		super(id);
	}

	public ASTNullLiteral(AbstractParser p, int id) {
		super(p, id);
	}

	public ITypeDeclaration getTypeDeclaration() {
		return null;
	}

	@Override
	public Binding getTypeBinding() {
		// Returns the binding of Type.STAR, so it agrees with getType even though isTyped reports
		// false.
		return getType().getBinding();
	}
	
	@Override
	public Type getType() {
		return Type.STAR;
	}
	
	@Override
	public boolean isTyped() {
		return false;
	}
}
