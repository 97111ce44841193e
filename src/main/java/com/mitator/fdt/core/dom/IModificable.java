/*
 * Node that answers modifier questions one flag at a time. It also gives a type name and, for
 * custom namespaces, the namespace declaration.
 */
package com.mitator.fdt.core.dom;

public interface IModificable extends INode{

	public String getModificableTypeName();
	
	public boolean isPublic();

	public boolean isProtected();

	public boolean isPrivate();

	public boolean isStatic();

	public boolean isInternal();

	public boolean isIntrinsic();

	public boolean isDynamic();

	public boolean isNative();
	
	public boolean isOverriden();

	public boolean isFinal();
	
	public boolean isInCustomNamespace();

	public INamespaceDeclaration getNamespaceDeclaration();
}
