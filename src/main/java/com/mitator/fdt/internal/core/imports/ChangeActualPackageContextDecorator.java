/*
 * Presents an existing import context as if its file belonged to another package, passing every
 * other query through unchanged. getImportDeltas can thus compare a context with its
 * package-changed copy to see which imports a package change would add, remove or replace.
 */
package com.mitator.fdt.internal.core.imports;

import com.mitator.fdt.core.imports.IImportContext;
import com.mitator.fdt.core.imports.IImportDescription;
import com.mitator.fdt.core.imports.ReferenceDescription;

import java.util.List;

public class ChangeActualPackageContextDecorator implements IImportContext
{

	private final IImportContext originalContext;
	private final String packageName;

	public ChangeActualPackageContextDecorator(IImportContext originalContext, String newPackageName) {
		this.originalContext = originalContext;
		this.packageName = newPackageName;
	}

	/**
	 * Only this answer differs from the wrapped context, which affects the same-package checks.
	 */
	public String getActualPackage() {
		return packageName;
	}

	public List<IImportDescription> getImportDeclarations() {
		return originalContext.getImportDeclarations();
	}

	public List<ReferenceDescription> getReferences() {
		return originalContext.getReferences();
	}

	public boolean existMaster(String qualifiedName) {
		return originalContext.existMaster(qualifiedName);
	}

	public List<String> getMasters(String unqualifiedMasterName) {
		return originalContext.getMasters(unqualifiedMasterName);
	}

	public List<String> getMastersFromPackage(String packageName) {
		return originalContext.getMastersFromPackage(packageName);
	}

}
