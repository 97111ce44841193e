/*
 * Array literal node whose type is always the universal Array type and which is always typed. Its
 * optional child 0 holds the element expressions. With no child, getExpressions returns a new
 * empty list on each call instead of null.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IArrayInitialiserContent;
import com.mitator.fdt.core.dom.IArrayInitializer;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.ArrayList;
import java.util.List;

public class ASTArrayInitializer extends SimpleNode implements IArrayInitializer {

	public ASTArrayInitializer(int id) {
		super(id);
	}

	public ASTArrayInitializer(AbstractParser p, int id) {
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
				getTopLevelClassBinding("Array"), getRoot()
						.getBuildContext());
	}

	public boolean isTyped() {
		return true;
	}

	public List<IExpression> getExpressions() {
		IArrayInitialiserContent aic = getArrayInitialiserContent();
		if (aic == null) {
			return new ArrayList<IExpression>(0);
		}
		return aic.getExpressions();
	}

	/**
	 * Child 0 exists only when the literal has content; the method returns null otherwise.
	 */
	public IArrayInitialiserContent getArrayInitialiserContent() {
		if (getChildCount() > 0) {
			return (IArrayInitialiserContent) getChild(0);
		}
		return null;
	}

}
