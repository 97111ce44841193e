/*
 * Parameter declaration node, a variable declaration whose name is child 0.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.IParameter;
import com.mitator.fdt.core.outermodel.Type;

import java.util.List;

public class ASTParameter extends AbstractVariableDeclaration implements IParameter {

	/**
	 * Rest and explicit-type flags are fields that the parser sets.
	 */
	protected boolean isRest = false;
	protected boolean hasType = false;

	public ASTParameter(int id) {
		super(id);
	}

	public ASTParameter(AbstractParser p, int id) {
		super(p, id);
	}

	/**
	 * The declared name is expected at child 0.
	 */
	public IName getDeclarationName() {
		return (IName) getChild(0);
	}

	public String getModificableTypeName() {
		return "parameter";
	}

	public boolean isParameter() {
		return true;
	}
	/**
	 * Parameters report no namespace declaration and return null modifier names rather than an
	 * empty list.
	 */
	public INamespaceDeclaration getNamespaceDeclaration() {
		return null;
	}

	public List<IModifierName> getModifierNames() {
		return null;
	}

	public boolean isRestParameter() {
		return isRest;
	}


	public boolean hasTypeDeclaration() {
		// A rest parameter, or one marked hasType, always counts as typed; otherwise the inherited
		// check decides.
		if (this.isRest || hasType) {
			return true;
		}
		return super.hasTypeDeclaration();
	}

	@Override
	public Type getType() {
		// A rest parameter is always typed as the top-level Array class, whatever type is written;
		// other parameters use the inherited type.
		if (isRestParameter()) {
			return Type.getUniversalType(getTopLevelClassBinding("Array"), getRoot().getBuildContext());
		} else {
			return super.getType();
		}
	}

}
