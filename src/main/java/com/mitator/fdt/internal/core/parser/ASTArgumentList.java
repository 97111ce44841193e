/*
 * Holds a call's argument expressions, one per child. Its type is borrowed from the parent node
 * when that parent is resolvable, otherwise it is VOID. isTyped checks that this borrowed type's
 * binding can be resolved.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IArgumentList;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IResolvable;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.ArrayList;
import java.util.List;

public class ASTArgumentList extends SimpleNode implements IArgumentList {

	private List<IExpression> arguments;

	public ASTArgumentList(int id) {
		super(id);
	}

	public ASTArgumentList(AbstractParser p, int id) {
		super(p, id);
	}

	public Binding getTypeBinding() {
		return getType().getBinding();
	}

	public Type getType() {
		INode node = getNodeParent();
		if (node instanceof IResolvable) {
			IResolvable resolvable = (IResolvable) node;
			return resolvable.getType();
		}
		return Type.VOID;
	}

	/**
	 * Each child is cast to IExpression. The list is built once and the same ArrayList is returned
	 * on every later call.
	 */
	public List<IExpression> getArguments() {
		if (arguments == null) {
			arguments = new ArrayList<IExpression>();
			for (int i = 0; i < getChildCount(); i++) {
				arguments.add((IExpression) getChild(i));
			}
		}
		return arguments;
	}

	public boolean isTyped() {
		return getTypeBinding().canBeResolved();
	}
}
