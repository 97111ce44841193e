package com.mitator.fdt.internal.core.resources;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * A project folder whose SWC files are put on the class path automatically. Two entries are equal
 * when their project relative paths are.
 */
public class AutoLibFolder {

	/**
	 * Project relative path of the folder.
	 */
	public final IPath path;

	public AutoLibFolder(String path) {
		this(new Path(path));
	}

	public AutoLibFolder(IPath path) {
		this.path = path;
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof AutoLibFolder)) {
			return false;
		}
		return path.equals(((AutoLibFolder) obj).path);
	}

	@Override
	public String toString() {
		return path.toString();
	}

}
