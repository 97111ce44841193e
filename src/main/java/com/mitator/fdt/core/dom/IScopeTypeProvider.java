/*
 * Supplies the type model associated with a scope.
 */
package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.outermodel.ITypeModel;

public interface IScopeTypeProvider {

	ITypeModel getScopeTypeModel();

}
