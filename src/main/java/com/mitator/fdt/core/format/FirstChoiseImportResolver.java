/*
 * Resolves an ambiguous import by taking the first candidate's qualified name; an empty list
 * throws.
 */
package com.mitator.fdt.core.format;

import com.mitator.fdt.core.outermodel.IMasterModel;

import java.util.List;

public class FirstChoiseImportResolver implements IImportResolver {

	public String resolveImportForType(String typeName, List<IMasterModel> openChoises) {
		return openChoises.get(0).getQualifiedName();
	}

}
