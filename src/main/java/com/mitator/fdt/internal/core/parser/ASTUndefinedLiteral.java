/*
 * A node for the undefined literal, which reports itself as untyped and whose type is always
 * Type.STAR, so its type binding is STAR's binding.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.IUndefinedLiteral;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class ASTUndefinedLiteral extends SimpleNode implements
		IUndefinedLiteral {
	public ASTUndefinedLiteral(int id) {
		super(id);
	}

	public ASTUndefinedLiteral(AbstractParser p, int id) {
		super(p, id);
	}

	public ITypeDeclaration getTypeDeclaration() {
		return null;
	}

	public Binding getTypeBinding() {
		return getType().getBinding();
	}

	public Type getType() {
		return Type.STAR;
	}

	public boolean isTyped() {
		return false;
	}

}
