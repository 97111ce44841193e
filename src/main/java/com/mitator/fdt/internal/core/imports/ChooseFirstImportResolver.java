/*
 * Resolves a type by taking the first candidate, with no other ranking.
 */
package com.mitator.fdt.internal.core.imports;

import com.mitator.fdt.core.imports.IImportResolver;

import java.util.List;

public class ChooseFirstImportResolver implements IImportResolver
{

	public String resolveImportForType(String typeName, List<String> choises) {
		// With no candidates it returns null, which callers treat as no import.
		if(choises.size() == 0) return null;
		return choises.get(0);
	}
		
}
