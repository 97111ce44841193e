package com.mitator.fdt.core.imports;

import java.util.List;
import java.util.Set;

/**
 * Analyses the imports of one IImportContext. Where several qualified names fit a type, the
 * IImportResolver passed in picks one, so results depend on it. getImportDeltas takes candidates
 * from knownContext but corrects only context.
 */
public interface IImportAnalyser {

	/**
	 * Tries to find imports that seem to be unnecessary as the types they refer
	 * to can also be found elsewhere.
	 * 
	 * @param context
	 *            Import context
	 * @return unnecessary import set
	 */
	public Set<IImportDescription> getUnnecessaryImports(IImportContext context);

	/**
	 * Tries to find missing imports for the given import context. See
	 * {@link IImportResolver}.
	 * 
	 * @param context
	 *            Import context
	 * @param resolver
	 *            How to choose between ambiguous imports.
	 * @return missing imports
	 * @see IImportResolver
	 */
	public Set<IImportDescription> getMissingImports(IImportContext context, IImportResolver resolver);

	/**
	 * Computes the import changes needed for the given import context.
	 * 
	 * @param context
	 *            the import context to be "corrected"
	 * @param knownContext
	 *            the "knownContext" gives information about which types could
	 *            belong to an import.
	 * @param resolver
	 *            the resolver to determine candidates out of multiple possible
	 *            candidates.
	 * @return the import deltas
	 */
	public List<ImportDelta> getImportDeltas(IImportContext context, IImportContext knownContext, IImportResolver resolver);

}
