/*
 * Field-declaration node whose child 0 is the modifiers node. Each is-query forwards to the
 * matching check on those modifiers, and the namespace declaration is also read from them.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IFieldDeclaration;
import com.mitator.fdt.core.dom.IModifiers;
import com.mitator.fdt.core.dom.INamespaceDeclaration;

public class ASTFieldDeclaration extends SimpleNode implements
		IFieldDeclaration {

	public ASTFieldDeclaration(int id) {
		super(id);
	}

	public ASTFieldDeclaration(AbstractParser p, int id) {
		super(p, id);
	}

	@Override
	public String getModificableTypeName() {
		return "field";
	}

	public boolean isDynamic() {
		// Like every is-query below, reads child 0 through getModifiers and calls it directly.
		return getModifiers().hasDynamicModifier();
	}

	public boolean isInternal() {
		return getModifiers().hasInternalModifier();
	}

	public boolean isIntrinsic() {
		return getModifiers().hasIntrinsicModifier();
	}

	public boolean isPrivate() {
		return getModifiers().hasPrivateModifier();
	}

	public boolean isProtected() {
		return getModifiers().hasProtectedModifier();
	}

	public boolean isPublic() {
		return getModifiers().hasPublicModifier();
	}

	public boolean isStatic() {
		return getModifiers().hasStaticModifier();
	}

	public boolean isInCustomNamespace() {
		// True when a custom namespace modifier is present, as opposed to a built-in access
		// keyword.
		return getModifiers().hasNamespaceModifier();
	}

	public boolean isFinal() {
		return getModifiers().hasFinalModifier();
	}

	public boolean isNative() {
		return getModifiers().hasNativeModifier();
	}

	public boolean isOverriden() {
		return getModifiers().hasOverrideModifier();
	}

	@Override
	public IModifiers getModifiers() {
		// Casts child 0 without a count or type check; the grammar puts modifiers first.
		return (IModifiers) getChild(0);
	}
	
	@Deprecated
	@Override
	public INamespaceDeclaration getNamespaceDeclaration() {
		IModifiers modifiers = getModifiers();
		// A null modifiers node yields null; otherwise the modifiers' declaration is cast to
		// INamespaceDeclaration.
		if(modifiers == null)
			return null;
		return (INamespaceDeclaration) modifiers.getDeclaration();
	}
}
