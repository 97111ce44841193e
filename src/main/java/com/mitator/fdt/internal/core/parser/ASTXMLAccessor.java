/*
 * An XML accessor expression whose type is always the universal type of the top-level class
 * XMLList, resolved through the root's build context.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.IXMLAccessor;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class ASTXMLAccessor extends AbstractExpression implements
		IXMLAccessor {
	public ASTXMLAccessor(int id) {
		super(id);
	}

	public ASTXMLAccessor(AbstractParser p, int id) {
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
		return Type.getUniversalType(getTopLevelClassBinding("XMLList"),
				getRoot().getBuildContext());
	}

}
