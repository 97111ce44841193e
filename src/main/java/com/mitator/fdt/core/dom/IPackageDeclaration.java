/*
 * Package node that is also a scope. It gives its name node, its body and its declarations, and
 * getName returns a plain string.
 */
package com.mitator.fdt.core.dom;

import java.util.List;

public interface IPackageDeclaration extends IScope, INode {

	public IPackageName getNameNode();

	public IPackageBody getBody();

	public String getName();

	@Override
	public List<IDeclaration> getDeclarations();

}
