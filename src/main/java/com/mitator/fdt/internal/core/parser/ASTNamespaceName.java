/*
 * Name node for a namespace reference whose type is always the top-level Namespace class in the
 * root's build context.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.INamespaceName;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class ASTNamespaceName extends AbstractName implements INamespaceName {

	public ASTNamespaceName(int id) {
		super(id);
	}

	public ASTNamespaceName(AbstractParser p, int id) {
		super(p, id);
	}

	public String getName() {
		String name = getContent();
		if (name.startsWith("@"))
			name = name.substring(1, name.length());
		return name;
	}
	
	public Type getType() {
		return Type.getUniversalType(
				getTopLevelClassBinding("Namespace"),
				getRoot().getBuildContext());
	}
	
	@Override
	public Binding getTypeBinding() {
		return getType().getBinding();
	}
	
	@Override
	public boolean isTyped() {
		return true;
	}

}
