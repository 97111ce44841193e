package com.mitator.fdt.core.imports;

import java.util.List;

/**
 * An IImportContext contains all necessary import information for a single
 * type in the actual model.
 */
public interface IImportContext {

	/**
	 * Returns all import descriptions.
	 */
	public List<IImportDescription> getImportDeclarations();

	/**
	 * Returns all references.
	 */
	public List<ReferenceDescription> getReferences();

	/**
	 * Returns the full qualified names for the master types with the given
	 * name.
	 * 
	 * @param typeName
	 */
	public List<String> getMasters(String typeName);

	/**
	 * Returns the full qualified names for the master types defined in the
	 * given package.
	 * 
	 * @param packName
	 */
	public List<String> getMastersFromPackage(String packName);

	/**
	 * Tells whether a master type with this full qualified name is known to the context.
	 */
	public boolean existMaster(String fullMasterName);

	/**
	 * Returns the package of the type this context describes.
	 */
	public String getActualPackage();
}
