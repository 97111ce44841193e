/*
 * Type reference node giving its name in full, simple, package and qualified forms, plus the
 * resolved Type.
 */
package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.outermodel.Type;

public interface IBasicTypeReference extends INode, IReferencable, IName, IDeclarationBindable {

	public String getFullName();

	public String getTypeName();

	public String getPackageName();

	public String getQualifiedName();

	public Type getType();

}
