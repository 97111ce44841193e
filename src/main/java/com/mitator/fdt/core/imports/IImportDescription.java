package com.mitator.fdt.core.imports;

import java.util.List;

/**
 * IImportDescription describes any import in a model element.
 */
public interface IImportDescription {

	/**
	 * Returns the position offset in document text.
	 */
	public int getOffset();

	/**
	 * Returns the length of this import in document text.
	 */
	public int getLength();

	/**
	 * Returns the import text in one line.
	 */
	public String getImportText();

	/**
	 * Returns the full qualified names of the masters this import brings in.
	 */
	public List<String> getImportedMasters(IImportContext importContext);

	/**
	 * States whether this import is a top level import.
	 */
	public boolean isTopLevelImport();

}
