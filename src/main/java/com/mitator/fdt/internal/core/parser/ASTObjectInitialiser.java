/*
 * Object literal node typed as the top-level Object class, whose children are the initialiser
 * entries and are exposed as a lazily built list.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IObjectInitialiser;
import com.mitator.fdt.core.dom.IObjectInitialiserVariable;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.ArrayList;
import java.util.List;

public class ASTObjectInitialiser extends SimpleNode implements
		IObjectInitialiser {
	
	private List<IObjectInitialiserVariable> variables;

	public ASTObjectInitialiser(int id) {
		super(id);
	}

	public ASTObjectInitialiser(AbstractParser p, int id) {
		super(p, id);
	}
	
	@Deprecated
	public ITypeDeclaration getTypeDeclaration() {
		return null;
	}

	@Override
	public Binding getTypeBinding() {
		return getType().getBinding();
	}
	
	@Override
	public Type getType() {
		return Type.getUniversalType(
				getTopLevelClassBinding("Object"),
				getRoot().getBuildContext());
	}
	
	@Override
	public boolean isTyped() {
		return true;
	}

	public List<IObjectInitialiserVariable> getObjectInitialiserVariables() {
		// Built once from the children and then reused. Every child must be an
		// IObjectInitialiserVariable. Children added after the first call are not reflected,
		// because nothing in this class clears the cache.
		if (variables == null) {
			variables = new ArrayList<IObjectInitialiserVariable>();
			for (int n = 0; n < getChildCount(); n++) {
				variables.add((IObjectInitialiserVariable) getChild(n));
			}
		}
		return variables;
	}

}
