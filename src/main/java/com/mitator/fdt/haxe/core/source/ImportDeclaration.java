package com.mitator.fdt.haxe.core.source;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.text.Region;

/**
 * An import statement found in a source header: the imported type path and the region of the
 * whole statement, from the keyword through its semicolon.
 */
public class ImportDeclaration extends Region {

	private final IPath path;

	public ImportDeclaration(IPath path, int offset, int length) {
		super(offset, length);
		this.path = path;
	}

	/**
	 * For example, "import a.b.C;" gives the path a/b/C.
	 */
	public IPath getPath() {
		return path;
	}
}
