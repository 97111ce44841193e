/*
 * Single modifier word as a bindable name node. It has one predicate per modifier kind, a numeric
 * kind from getType, and an array of possible modifier strings.
 */
package com.mitator.fdt.core.dom;

public interface IModifierName extends IName, IDeclarationBindable {

	public boolean isPublic();

	public boolean isPrivate();

	public boolean isStatic();

	public boolean isDynamic();

	public boolean isInternal();

	public boolean isIntrinsic();

	public boolean isProtected();

	public boolean isCustomNamespace();

	public boolean isNative();

	public boolean isOverride();

	public boolean isFinal();

	public boolean isVirtual();

	public int getType();

	public String[] getPossibleModifiers();

}
