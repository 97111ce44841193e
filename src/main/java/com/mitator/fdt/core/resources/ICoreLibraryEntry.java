/*
 * A named core library entry with a type and a path, plus a comparator ordering entries by name
 * and a shared empty entry.
 */
package com.mitator.fdt.core.resources;

import java.util.Comparator;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public interface ICoreLibraryEntry {
	/**
	 * Compares names with String.compareTo, so the order is case-sensitive and both names must be
	 * non-null.
	 */
	Comparator<ICoreLibraryEntry> COMPARATOR = new Comparator<ICoreLibraryEntry>() {

		@Override
		public int compare(ICoreLibraryEntry o1, ICoreLibraryEntry o2) {
			return o1.getName().compareTo(o2.getName());
		}
	};

	/**
	 * A shared empty entry whose setters do nothing, so it always stays empty. Its getters return
	 * empty strings and an empty path rather than null.
	 */
	static ICoreLibraryEntry EMPTY = new ICoreLibraryEntry() {

		@Override
		public void setType(String value) {
		}

		@Override
		public void setPath(IPath value) {
		}

		@Override
		public void setName(String value) {
		}

		@Override
		public String getType() {
			return "";
		}

		@Override
		public IPath getPath() {
			return new Path("");
		}

		@Override
		public String getName() {
			return "";
		}
	};

	public String getType();

	public IPath getPath();

	public String getName();

	public void setType(String value);

	public void setPath(IPath path);

	public void setName(String value);
}
