/*
 * Gives a package-level function that holds nothing: the inherited empty master declaration, the
 * empty parameter list from ABCElements, the type name QualifiedName.UNEXISTANT and no rest
 * parameter.
 */
package com.mitator.fdt.core.abc.internal.model.unexistant;

import com.mitator.fdt.core.abc.model.MasterFunctionDeclaration;
import com.mitator.fdt.core.abc.model.ParameterDeclaration;
import com.mitator.fdt.core.abc.model.QualifiedName;
import com.mitator.fdt.core.abc.model.lists.ABCElements;
import com.mitator.fdt.core.abc.model.lists.ElementList;

/**
 * Empty package-level function: the empty master declaration with no parameters, and the return
 * type UNEXISTANT.
 */
public final class UnexistantFunctionDeclaration extends UnexistantMasterDeclaration implements
		MasterFunctionDeclaration {

	public ElementList<ParameterDeclaration> getParameters() {
		return ABCElements.emptyParameterList();
	}

	public QualifiedName getTypeName() {
		return QualifiedName.UNEXISTANT;
	}

	/**
	 * False, in line with the empty parameter list.
	 */
	public boolean hasRestParameter() {
		return false;
	}
}
