/*
 * Common predicate contract: each description tests one outer-model element for a match.
 */
package com.mitator.fdt.core.outermodel.desc;

import com.mitator.fdt.core.outermodel.IOuterModelElement;

public interface IOuterModelDescription {

	public boolean matches(IOuterModelElement model);

}
