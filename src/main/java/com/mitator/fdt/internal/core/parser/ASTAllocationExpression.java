/*
 * Models a constructor call ("new") node whose child 0 is the expression being instantiated.
 * getType works out the result type from that child. getTypeBinding is derived from getType. When
 * the child is a vector access, getType builds a Vector type from the binding stored earlier
 * through setVectorBinding.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IAllocationExpression;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IResolvable;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.IVectorAccess;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class ASTAllocationExpression extends AbstractExpression implements
		IAllocationExpression {

	private Binding vectorBinding;

	public ASTAllocationExpression(int id) {
		super(id);
	}

	public ASTAllocationExpression(AbstractParser p, int id) {
		super(p, id);
	}

	@Override
	public IPrimaryExpression getExpression() {
		return (IPrimaryExpression) getChild(0);
	}

	public Binding getTypeBinding() {
		return getType().getBinding();
	}

	/**
	 * Cases are checked in this order. A child typed as the top-level Function class gives STAR. A
	 * vector-access child gives a new Vector type, with its generic type set only when a type
	 * reference exists. Any other child gives its own type.
	 */
	public Type getType() {
		IResolvable expr = (IResolvable) getChild(0);
		Binding functionBinding = getTopLevelClassBinding("Function");
		if (expr.getTypeBinding().equals(functionBinding)) {
			return Type.STAR;
		}
		if (expr instanceof IVectorAccess) {
			// new Vector.<Type>();
			Type t = Type.create("", "Vector", vectorBinding);
			ITypeReference ref = ((IVectorAccess) expr).getTypeReference();
			if (ref != null) {
				t.setGenericType(ref.getType());
			}
			return t;
		}
		return expr.getType();
	}

	public boolean hasVectorAccess() {
		return getChild(0) instanceof IVectorAccess;
	}

	public void setVectorBinding(Binding binding) {
		this.vectorBinding = binding;
	}

}
