/*
 * Bindable node holding all the modifier names of a declaration. For each modifier kind it has a
 * getter returning the matching names and a has-predicate for presence, and getModifierNames
 * returns them all.
 */
package com.mitator.fdt.core.dom;

import java.util.List;

public interface IModifiers extends INode, IDeclarationBindable {

	public List<IModifierName> getModifierNames();

	/**
	 * The per-kind getters return a List of IModifierName rather than a single name, so callers
	 * must handle any count, including none.
	 */
	public List<IModifierName> getPublicModifierNames();

	public List<IModifierName> getProtectedModifierNames();
	
	public List<IModifierName> getPrivateModifierNames();

	public List<IModifierName> getStaticModifierNames();

	public List<IModifierName> getDynamicModifierNames();

	public List<IModifierName> getInternalModifierNames();

	public List<IModifierName> getIntrinsicModifierNames();

	public List<IModifierName> getNativeModifierNames();

	public List<IModifierName> getOverrideModifierNames();

	public List<IModifierName> getFinalModifierNames();
	
	public List<IModifierName> getNamespaceModifierNames();

	public List<IModifierName> getVirtualModifierNames();

	/**
	 * Each has-predicate pairs with the getter of the same kind above and answers presence as a
	 * boolean.
	 */
	public boolean hasPublicModifier();
	
	public boolean hasProtectedModifier();

	public boolean hasPrivateModifier();

	public boolean hasStaticModifier();
	
	public boolean hasDynamicModifier();

	public boolean hasInternalModifier();

	public boolean hasIntrinsicModifier();

	public boolean hasNativeModifier();
	
	public boolean hasOverrideModifier();

	public boolean hasFinalModifier();

	public boolean hasNamespaceModifier();
	
	public boolean hasVirtualModifier();

}
