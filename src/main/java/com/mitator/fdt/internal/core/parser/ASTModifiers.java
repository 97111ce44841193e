/*
 * Parse-tree node for a declaration's modifier list, whose children are modifier-name nodes in
 * source order. Each get*ModifierNames method scans all children and keeps those whose matching
 * IModifierName predicate is true, and each has*Modifier method only checks whether that list is
 * non-empty. Binding is not stored here: getDeclarationBinding, setDeclarationBinding and
 * isBoundSuccessful all route through the first custom-namespace modifier and fall back to NO_REF
 * when there is none. A deprecated declaration field is kept alongside and cleared by unbind.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IModifiers;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.ArrayList;
import java.util.List;

public class ASTModifiers extends SimpleNode implements IModifiers {

	/**
	 * Set only through the deprecated setDeclaration, which casts its argument to
	 * INamespaceDeclaration, and reset to null by unbind.
	 */
	@Deprecated
	private INamespaceDeclaration declaration;

	public ASTModifiers(int p_id) {
		super(p_id);
	}

	public ASTModifiers(AbstractParser p_parser, int p_id) {
		super(p_parser, p_id);
	}

	protected boolean hasModifier(int modifierID) {
		if (getChildCount() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Every child is cast to IModifierName, so any other child type fails here; a new list is
	 * built on each call, so callers get their own copy of the order.
	 */
	public List<IModifierName> getModifierNames() {
		List<IModifierName> modifierNames = new ArrayList<IModifierName>();

		for (int n = 0; n < getChildCount(); n++) {
			IModifierName name = (IModifierName) getChild(n);
			modifierNames.add(name);
		}

		return modifierNames;
	}

	/**
	 * The same scan as getModifierNames, keeping matches in source order; a repeated keyword such
	 * as two public modifiers yields two entries. The other get*ModifierNames methods below follow
	 * this pattern with their own predicate.
	 */
	public List<IModifierName> getPublicModifierNames() {
		List<IModifierName> modifierNames = new ArrayList<IModifierName>();

		for (int n = 0; n < getChildCount(); n++) {
			IModifierName name = (IModifierName) getChild(n);
			if (name.isPublic()) {
				modifierNames.add(name);
			}
		}

		return modifierNames;
	}

	public List<IModifierName> getPrivateModifierNames() {
		List<IModifierName> modifierNames = new ArrayList<IModifierName>();

		for (int n = 0; n < getChildCount(); n++) {
			IModifierName name = (IModifierName) getChild(n);
			if (name.isPrivate()) {
				modifierNames.add(name);
			}
		}

		return modifierNames;
	}

	public List<IModifierName> getStaticModifierNames() {
		List<IModifierName> modifierNames = new ArrayList<IModifierName>();

		for (int n = 0; n < getChildCount(); n++) {
			IModifierName name = (IModifierName) getChild(n);
			if (name.isStatic()) {
				modifierNames.add(name);
			}
		}

		return modifierNames;
	}

	public List<IModifierName> getDynamicModifierNames() {
		List<IModifierName> modifierNames = new ArrayList<IModifierName>();

		for (int n = 0; n < getChildCount(); n++) {
			IModifierName name = (IModifierName) getChild(n);
			if (name.isDynamic()) {
				modifierNames.add(name);
			}
		}

		return modifierNames;
	}

	public List<IModifierName> getInternalModifierNames() {
		List<IModifierName> modifierNames = new ArrayList<IModifierName>();

		for (int n = 0; n < getChildCount(); n++) {
			IModifierName name = (IModifierName) getChild(n);
			if (name.isInternal()) {
				modifierNames.add(name);
			}
		}

		return modifierNames;
	}

	public List<IModifierName> getIntrinsicModifierNames() {
		List<IModifierName> modifierNames = new ArrayList<IModifierName>();

		for (int n = 0; n < getChildCount(); n++) {
			IModifierName name = (IModifierName) getChild(n);
			if (name.isIntrinsic()) {
				modifierNames.add(name);
			}
		}

		return modifierNames;
	}

	public List<IModifierName> getProtectedModifierNames() {
		List<IModifierName> modifierNames = new ArrayList<IModifierName>();

		for (int n = 0; n < getChildCount(); n++) {
			IModifierName name = (IModifierName) getChild(n);
			if (name.isProtected()) {
				modifierNames.add(name);
			}
		}

		return modifierNames;
	}

	public List<IModifierName> getNativeModifierNames() {
		List<IModifierName> modifierNames = new ArrayList<IModifierName>();

		for (int n = 0; n < getChildCount(); n++) {
			IModifierName name = (IModifierName) getChild(n);
			if (name.isNative()) {
				modifierNames.add(name);
			}
		}

		return modifierNames;
	}

	public List<IModifierName> getOverrideModifierNames() {
		List<IModifierName> modifierNames = new ArrayList<IModifierName>();

		for (int n = 0; n < getChildCount(); n++) {
			IModifierName name = (IModifierName) getChild(n);
			if (name.isOverride()) {
				modifierNames.add(name);
			}
		}

		return modifierNames;
	}

	public List<IModifierName> getFinalModifierNames() {
		List<IModifierName> modifierNames = new ArrayList<IModifierName>();

		for (int n = 0; n < getChildCount(); n++) {
			IModifierName name = (IModifierName) getChild(n);
			if (name.isFinal()) {
				modifierNames.add(name);
			}
		}

		return modifierNames;
	}

	/**
	 * Custom-namespace modifiers are the only ones with a stored binding, so this list feeds the
	 * binding methods further down.
	 */
	public List<IModifierName> getNamespaceModifierNames() {
		List<IModifierName> modifierNames = new ArrayList<IModifierName>();

		for (int n = 0; n < getChildCount(); n++) {
			IModifierName name = (IModifierName) getChild(n);
			if (name.isCustomNamespace()) {
				modifierNames.add(name);
			}
		}

		return modifierNames;
	}

	public List<IModifierName> getVirtualModifierNames() {
		List<IModifierName> modifierNames = new ArrayList<IModifierName>();

		for (int n = 0; n < getChildCount(); n++) {
			IModifierName name = (IModifierName) getChild(n);
			if (name.isVirtual()) {
				modifierNames.add(name);
			}
		}

		return modifierNames;
	}

	/**
	 * Builds the full filtered list just to test its size, so each call scans every child; the
	 * other has*Modifier methods work the same way.
	 */
	public boolean hasPublicModifier() {
		if (getPublicModifierNames().size() > 0) {
			return true;
		}
		return false;
	}

	public boolean hasPrivateModifier() {
		if (getPrivateModifierNames().size() > 0) {
			return true;
		}
		return false;
	}

	public boolean hasStaticModifier() {
		if (getStaticModifierNames().size() > 0) {
			return true;
		}
		return false;
	}

	public boolean hasDynamicModifier() {
		if (getDynamicModifierNames().size() > 0) {
			return true;
		}
		return false;
	}

	public boolean hasInternalModifier() {
		if (getInternalModifierNames().size() > 0) {
			return true;
		}
		return false;
	}

	public boolean hasIntrinsicModifier() {
		if (getIntrinsicModifierNames().size() > 0) {
			return true;
		}
		return false;
	}

	public boolean hasProtectedModifier() {
		if (getProtectedModifierNames().size() > 0) {
			return true;
		}
		return false;
	}

	public boolean hasNativeModifier() {
		if (getNativeModifierNames().size() > 0) {
			return true;
		}
		return false;
	}

	public boolean hasOverrideModifier() {
		if (getOverrideModifierNames().size() > 0) {
			return true;
		}
		return false;
	}

	public boolean hasFinalModifier() {
		if (getFinalModifierNames().size() > 0) {
			return true;
		}
		return false;
	}

	public boolean hasNamespaceModifier() {
		if (getNamespaceModifierNames().size() > 0) {
			return true;
		}
		return false;
	}

	public boolean hasVirtualModifier() {
		if (getVirtualModifierNames().size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Clears only the deprecated declaration; bindings held by the modifier-name children keep
	 * their values.
	 */
	public void unbind() {
		this.declaration = null;
	}

	@Deprecated
	public IDeclaration getDeclaration() {
		return this.declaration;
	}

	/**
	 * With no namespace modifier the binding is NO_REF, so the list counts as bound; otherwise the
	 * result follows the first namespace modifier's state.
	 */
	public boolean isBoundSuccessful() {
		if (getDeclarationBinding() != Binding.ERROR) {
			return true;
		} else {
			return false;
		}
	}

	@Deprecated
	public void setDeclaration(IDeclaration declaration) {
		this.declaration = (INamespaceDeclaration) declaration;
	}

	/**
	 * Always true, although the binding it stands for lives on the first namespace child.
	 */
	public boolean isBindable() {
		return true;
	}

	/**
	 * Only the first namespace modifier is consulted: for "ns1 ns2 function f()" the result is the
	 * binding of ns1, and ns2 is ignored.
	 */
	public Binding getDeclarationBinding() {
		final List<IModifierName> namespaceModifierNames = getNamespaceModifierNames();
		if (namespaceModifierNames.size() == 0) {
			return Binding.NO_REF;
		} else {
			return namespaceModifierNames.get(0).getDeclarationBinding();
		}

	}

	/**
	 * Resolves whatever getDeclarationBinding returns, including NO_REF, against the root node's
	 * build context.
	 */
	public IOuterModelElement getDeclarationTarget(final IBuildContext buildContext) {
		return getDeclarationBinding().getTarget(getRoot().getBuildContext());
	}

	/**
	 * Writes into the first namespace modifier only; with none, the binding is dropped and
	 * getDeclarationBinding keeps returning NO_REF.
	 */
	public void setDeclarationBinding(final Binding binding) {
		final List<IModifierName> namespaceModifierNames = getNamespaceModifierNames();
		if (namespaceModifierNames.size() > 0) {
			namespaceModifierNames.get(0).setDeclarationBinding(binding);
		}
	}

}
