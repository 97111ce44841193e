/*
 * Describes one wildcard import by its position in the source and its text. Its imported masters
 * are looked up from the package part of the text through the context. Equality covers text,
 * offset and length, so identical texts at different positions stay distinct.
 */
package com.mitator.fdt.internal.core.imports;

import com.mitator.fdt.core.imports.IImportContext;
import com.mitator.fdt.core.imports.IImportDescription;

import java.util.List;

public class ASStarImportDescription implements IImportDescription
{
	private final int offset;
	private final int length;
	private final String importText;

	public ASStarImportDescription(int offset, int length, String importText) {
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
	 * Drops everything from the last dot on, e.g. a.b.* gives package a.b; text without a dot asks
	 * for package "".
	 */
	public List<String> getImportedMasters(IImportContext context) {
		int lastDot = importText.lastIndexOf('.');
		return context.getMastersFromPackage(lastDot < 0 ? "" : importText.substring(0,lastDot));
	}

	/**
	 * Any text without a dot, such as a bare *, counts as top-level.
	 */
	public boolean isTopLevelImport() {
		return !importText.contains(".");
	}

	public String getImportText() {
		return importText;
	}

	/**
	 * Must stay consistent with equals: the same three fields feed both.
	 */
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
		ASStarImportDescription other = (ASStarImportDescription) obj;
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

}
