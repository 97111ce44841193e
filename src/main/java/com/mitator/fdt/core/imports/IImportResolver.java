package com.mitator.fdt.core.imports;

import java.util.List;

/**
 * Called to break ties when one type name fits several packages; may return null.
 */
public interface IImportResolver {

	/**
	 * Chooses between more than one full qualified package name for a type.
	 * Returns null if no package name could be resolved.
	 * 
	 * @param noun
	 * @param packageCandidates
	 * @return resolved full qualified package name, otherwise null
	 */
	public String resolveImportForType(String noun, List<String> packageCandidates);

}
