package com.mitator.fdt.core.abc.model;

import com.mitator.fdt.core.abc.internal.model.AnyQualifiedName;
import com.mitator.fdt.core.abc.internal.model.unexistant.UnexistantQualifiedName;

/**
 * Object interface offering access to the (semantic) representation of a
 * qualified name declaration. This interface is used to represent fully
 * qualified names like 'package.SubPackage.TypeName' or a special '*' or
 * 'void' name.
 */
public interface QualifiedName extends ABCElement
{

	public static QualifiedName UNEXISTANT = new UnexistantQualifiedName();

	/**
	 * ANY stands for the untyped '*' name and is a separate instance from the UNEXISTANT
	 * placeholder, so the two never compare equal by identity.
	 */
	public static QualifiedName ANY = new AnyQualifiedName();

	/**
	 * @return the name without the preceeding namespace.
	 */
	String getName();

	/**
	 * @return the name of the namespace. 'public', 'private' etc. are possible.
	 */
	String getNamespaceName();

	/**
	 * @return the name without regard for XML or namespaces (hopefully)
	 *         something like '*' for example.
	 */
	String getFullName();

	boolean hasParameters();

	/**
	 * Return the name of the first parameter only.
	 */
	QualifiedName getParameterName();

}
