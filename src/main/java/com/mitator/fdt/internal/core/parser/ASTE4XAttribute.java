/*
 * Parse-tree node for an E4X attribute access, always typed as the star type.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.IXMLAttribute;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class ASTE4XAttribute extends SimpleNode implements IXMLAttribute{

	public ASTE4XAttribute(int id) {
		super(id);
	}

	public ASTE4XAttribute(AbstractParser p, int id) {
		super(p, id);
	}

	/**
	 * Returns null; the type is available only through getType and getTypeBinding.
	 */
	public ITypeDeclaration getTypeDeclaration() {
		return null;
	}
	
	public Binding getTypeBinding() {
		return getType().getBinding();
	}

	public Type getType() {
		// The star type is returned whatever the attribute, so isTyped stays true.
		return Type.STAR;
	}

	public boolean isTyped() {
		return true;
	}
}
