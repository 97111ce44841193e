package com.mitator.fdt.internal.core.imports;

import com.mitator.fdt.core.imports.IImportContext;
import com.mitator.fdt.core.imports.IImportDescription;

import java.util.Collections;
import java.util.List;

/**
 * An import of one master by its qualified name. Offset and length -1 mark an import that is not
 * in the source yet. Equality includes offset and length, as for star imports.
 */
public class ASFullImportDescription implements IImportDescription
{
	private final int offset;
	private final int length;
	private final String importText;

	public ASFullImportDescription(int offset, int length, String importText) {
		this.offset = offset;
		this.length = length;
		this.importText = importText;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}

	/**
	 * The one master named by the import text.
	 */
	public List<String> getImportedMasters(IImportContext context) {
		return Collections.singletonList(importText);
	}

	/**
	 * An import text without a dot names a top-level master.
	 */
	public boolean isTopLevelImport() {
		return !importText.contains(".");
	}

	public String getImportText() {
		return importText;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((importText == null) ? 0 : importText.hashCode());
		result = prime * result + length;
		result = prime * result + offset;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ASFullImportDescription other = (ASFullImportDescription) obj;
		if (importText == null) {
			if (other.importText != null)
				return false;
		} else if (!importText.equals(other.importText))
			return false;
		if (length != other.length)
			return false;
		if (offset != other.offset)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "import " + importText;
	}

}
