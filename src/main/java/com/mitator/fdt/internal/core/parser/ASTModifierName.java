/*
 * Parse-tree node for a single modifier keyword in a declaration's modifier list. The integer type
 * code classifies it, and each is* predicate tests one distinct code, so a node answers true to at
 * most one of them. Only custom-namespace modifiers (code 8) carry a real binding: for them the
 * stored binding is reported and checked, while every other kind reports NO_REF and counts as
 * bound. ASTModifiers reads these predicates and bindings to answer questions about the whole
 * list.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IModifiers;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.INamespaceModel;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class ASTModifierName extends AbstractName implements IModifierName {

	/**
	 * Kind code compared by the is* methods; codes 0 to 11 each map to one predicate, and any
	 * other value makes all of them false.
	 */
	protected int type;
	protected IPossibleModifiersStrategie possibleModifiersStrategie;

	private Binding declarationBinding = Binding.ERROR;

	public ASTModifierName(int p_id) {
		super(p_id);
	}

	public ASTModifierName(AbstractParser p_parser, int p_id) {
		super(p_parser, p_id);
	}

	public boolean isCustomNamespace() {
		if (getType() == 8) {
			return true;
		}
		return false;
	}

	public boolean isNative() {
		if (getType() == 7) {
			return true;
		}
		return false;
	}

	public boolean isDynamic() {
		if (getType() == 5) {
			return true;
		}
		return false;
	}

	public boolean isInternal() {
		if (getType() == 6) {
			return true;
		}
		return false;
	}

	public boolean isIntrinsic() {
		if (getType() == 4) {
			return true;
		}
		return false;
	}

	public boolean isPrivate() {
		if (getType() == 2) {
			return true;
		}
		return false;
	}

	public boolean isProtected() {
		if (getType() == 1) {
			return true;
		}
		return false;
	}

	public boolean isPublic() {
		if (getType() == 0) {
			return true;
		}
		return false;
	}

	public boolean isStatic() {
		if (getType() == 3) {
			return true;
		}
		return false;
	}

	public boolean isOverride() {
		if (getType() == 9) {
			return true;
		}
		return false;
	}

	public boolean isFinal() {
		if (getType() == 10) {
			return true;
		}
		return false;
	}

	public boolean isVirtual() {
		if (getType() == 11) {
			return true;
		}
		return false;
	}

	public int getType() {
		return type;
	}

	public String[] getPossibleModifiers() {
		return possibleModifiersStrategie.getPossibleModifiers();
	}

	@Deprecated
	public IDeclaration getDeclaration() {
		// Requires the parent to be an IModifiers node, or the cast fails.
		return ((IModifiers) parent).getDeclaration();
	}

	/**
	 * Non-namespace modifiers need no binding, so they always count as bound; a namespace modifier
	 * counts as bound only once its binding differs from ERROR.
	 */
	public boolean isBoundSuccessful() {
		if (!isCustomNamespace()) {
			return true;
		} else if (this.declarationBinding != Binding.ERROR) {
			return true;
		}
		return false;
	}

	/**
	 * For non-namespace kinds the stored field is ignored, so even after setDeclarationBinding
	 * they still report NO_REF.
	 */
	public Binding getDeclarationBinding() {
		if (!isCustomNamespace()) {
			return Binding.NO_REF;
		} else {
			return this.declarationBinding;
		}
	}

	public INamespaceModel getDeclarationTarget(final IBuildContext buildContext) {
		return (INamespaceModel) this.declarationBinding.getTarget(getRoot()
				.getBuildContext());
	}

	public void setDeclarationBinding(final Binding binding) {
		assert binding != null;
		this.declarationBinding = binding;
	}

	public boolean canContainStatements() {
		return true;
	}

	/**
	 * Resets to ERROR so that a namespace modifier reports itself unbound until a new binding is
	 * set.
	 */
	public void unbind() {
		this.declarationBinding = Binding.ERROR;
	}

	@Override
	public String toString() {
		final StringBuffer result = new StringBuffer("ModifierName: "
				+ getName());
		if (getDeclarationBinding() != null
				&& getDeclarationBinding().getId() != null) {
			result.append(" [" + getDeclarationBinding().getId().getId() + "]");
		}
		return result.toString();
	}

}
