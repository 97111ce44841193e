package com.mitator.fdt.core.abc.model;

import com.mitator.fdt.core.abc.model.lists.ElementList;

/**
 *         Object interface offering access to the (semantic) representation of a function
 *         declaration.
 */
public interface FunctionDeclaration extends Declaration
{

	/**
	 * @return list of all parameter declarations.
	 */
	ElementList<ParameterDeclaration> getParameters();

	/**
	 * @return name of return type or <code>*</code> if none is defined. If 'void' is used. 'void' is returned.
	 */
	QualifiedName getTypeName();

	/**
	 * @return whether the <code>...rest</code> construct is currently
	 *         used.
	 */
	boolean hasRestParameter();
}
