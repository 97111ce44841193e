/*
 * Tree node standing for a unit's import list; equality and hash follow the compilation unit, so
 * the node rebuilt on each getElements call equals the earlier one.
 */
package com.mitator.fdt.ui.views.outline;

import com.mitator.fdt.core.parser.ICompilationUnit;

public class ImportContainer {

	private ICompilationUnit fCu;

	public ImportContainer(ICompilationUnit cu) {
		fCu = cu;
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof ImportContainer) {
			return fCu.equals(((ImportContainer) object).getCompilationUnit());
		} else {
			return super.equals(object);
		}
	}

	@Override
	public int hashCode() {
		return fCu.hashCode();
	}

	public ICompilationUnit getCompilationUnit() {
		return fCu;
	}
}
