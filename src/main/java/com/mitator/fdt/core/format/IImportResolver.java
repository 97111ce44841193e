/*
 * Chooses the qualified import name for a type from several candidate models.
 */
package com.mitator.fdt.core.format;

import com.mitator.fdt.core.outermodel.IMasterModel;

import java.util.List;

public interface IImportResolver {

	public String resolveImportForType(String type, List<IMasterModel> openChoises);
	
}
