package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.ICatchAllExpression;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

/**
 * Represents the special <strong>*</strong> expression.
 */
public class ASTCatchAllExpression extends SimpleNode implements
		ICatchAllExpression {
	/**
	 * constructor for IASTNode
	 * 
	 * @param id
	 */
	public ASTCatchAllExpression(int id) {
		super(id);
	}

	/**
	 * constructor for an AST Node of the parser
	 * 
	 * @param p
	 * @param id
	 */
	public ASTCatchAllExpression(AbstractParser p, int id) {
		super(p, id);
	}

	@Deprecated
	public ITypeDeclaration getTypeDeclaration() {
		return null;
	}

	public Binding getTypeBinding() {
		return getType().getBinding();
	}

	/**
	 * The type is always the universal type over the top-level XMLList class, resolved in the
	 * build context of this node's root.
	 */
	public Type getType() {
		return Type.getUniversalType(
				getTopLevelClassBinding("XMLList"), getRoot()
						.getBuildContext());
	}

	/**
	 * Always true, because getType supplies a fixed type for every catch-all expression.
	 */
	public boolean isTyped() {
		return true;
	}
}
