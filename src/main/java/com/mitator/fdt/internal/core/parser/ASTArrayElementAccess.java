/*
 * Element-access node whose child 0 is the inner expression. Its type is the element type of the
 * expression to its left in the parent primary expression. Only a Vector target can yield a
 * concrete element type; isTyped is always false.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IArrayElementAccess;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IResolvable;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class ASTArrayElementAccess extends SimpleNode implements
		IArrayElementAccess {

	public ASTArrayElementAccess(int id) {
		super(id);
	}

	public ASTArrayElementAccess(AbstractParser p, int id) {
		super(p, id);
	}

	public Binding getTypeBinding() {
		return getType().getBinding();
	}

	/**
	 * Requires, in order: a primary-expression parent, a resolvable left sibling, a type binding
	 * that resolves to a model in the build context, and a binding equal to the top-level Vector
	 * binding. A Vector with generic type T then yields T, and a Vector without one yields STAR.
	 * Every failed check also yields STAR.
	 */
	public Type getType() {
		INode parent = getNodeParent();
		if (parent instanceof IPrimaryExpression) {
			IPrimaryExpression pe = (IPrimaryExpression) parent;
			INode n = pe.getLeftExpressionSiblingOf(this);
			if (n instanceof IResolvable) {
				IResolvable resolvable = (IResolvable) n;
				Binding b = resolvable.getTypeBinding();
				IBuildContext context = getRoot().getBuildContext();
				IOuterModelElement model = b.getTarget(context);
				if (model != null) {
					if (b.equals(context.getProjectModel()
							.getTopLevelClassBinding("Vector"))) {
						Type type = resolvable.getType();
						Type genericType = type.getGenericType();
						if (genericType == null) {
							return Type.STAR;
						}
						return genericType;
					}
				}
			}
		}
		return Type.STAR;
	}

	public boolean isTyped() {
		return false;
	}

	public IExpression getExpression() {
		return (IExpression) getChild(0);
	}

}
