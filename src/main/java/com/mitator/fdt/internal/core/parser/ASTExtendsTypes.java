/*
 * Node for an extends clause, exposing one type reference per child through a lazily built, cached
 * list.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IExtendsTypes;
import com.mitator.fdt.core.dom.ITypeReference;

import java.util.ArrayList;
import java.util.List;

public class ASTExtendsTypes extends SimpleNode implements IExtendsTypes {

	private List<ITypeReference> references;

	public ASTExtendsTypes(int id) {
		super(id);
	}

	public ASTExtendsTypes(AbstractParser p, int id) {
		super(p, id);
	}

	@Override
	public List<ITypeReference> getReferences() {
		// Builds the list once from all children in order; later child changes are not seen until
		// unbind drops the cache.
		if (references == null) {
			references = new ArrayList<ITypeReference>();
			for (int n = 0; n < getChildCount(); n++) {
				references.add((ITypeReference) getChild(n));
			}
		}
		return references;
	}
	
	@Override
	public void unbind() {
		// Clears the old list before dropping it, so callers still holding it see it empty.
		if(references != null) {
			references.clear();
		}
		references = null;
	}

}
