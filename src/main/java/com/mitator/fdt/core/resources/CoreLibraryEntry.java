package com.mitator.fdt.core.resources;

import org.eclipse.core.runtime.IPath;

/**
 * A named core library with its path and type (the name of the detector that found it), as kept in
 * the core library preferences.
 */
public class CoreLibraryEntry implements ICoreLibraryEntry {

	private String name;

	private IPath path;

	private String type;

	/**
	 * An empty entry (no name, path or type), to be filled by a dialog.
	 */
	public CoreLibraryEntry() {
		this(null, null, null);
	}

	/**
	 * A copy of another entry, so edits do not reach the original.
	 */
	public CoreLibraryEntry(ICoreLibraryEntry other) {
		this(other.getName(), other.getPath(), other.getType());
	}

	public CoreLibraryEntry(String name, IPath path, String type) {
		this.name = name;
		this.path = path;
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public IPath getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	public void setType(String value) {
		type = value;
	}

	public void setPath(IPath value) {
		path = value;
	}

	public void setName(String value) {
		name = value;
	}

	@Override
	public String toString() {
		return String.valueOf(name);
	}

}
