/*
 * Boolean literal node that is always typed, with the universal Boolean type. getValue returns the
 * protected field, which neither constructor assigns, so it stays false unless a subclass or code
 * in this package sets it.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IBooleanLiteral;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class ASTBooleanLiteral extends SimpleNode implements IBooleanLiteral {

	protected boolean value;

	public ASTBooleanLiteral(int id) {
		super(id);
	}

	public ASTBooleanLiteral(AbstractParser p, int id) {
		super(p, id);
	}

	@Deprecated
	public ITypeDeclaration getTypeDeclaration() {
		return null;
	}

	public Binding getTypeBinding() {
		return getType().getBinding();
	}

	public Type getType() {
		return Type.getUniversalType(
				getTopLevelClassBinding("Boolean"), getRoot()
						.getBuildContext());
	}

	public boolean isTyped() {
		return true;
	}

	public boolean getValue() {
		return value;
	}

}
