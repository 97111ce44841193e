/*
 * Extends IModificable with queries for scope, custom namespace membership, namespace declaration,
 * and the local and master flags.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IModificable;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.IScope;

public interface IVisibilitySupporting extends IModificable {
	public IScope getScope();

	public boolean isInCustomNamespace();

	public INamespaceDeclaration getNamespaceDeclaration();

	public boolean isLocal();

	public boolean isMaster();
}
