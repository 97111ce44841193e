/*
 * Overlays a list of masters to remove and a list to add, both as qualified names, on another
 * import context, leaving package, imports and references untouched. Master lookups copy the
 * wrapped answer, strip removed names and append added ones that match the query.
 */
package com.mitator.fdt.internal.core.imports;

import com.mitator.fdt.core.imports.IImportContext;
import com.mitator.fdt.core.imports.IImportDescription;
import com.mitator.fdt.core.imports.ReferenceDescription;

import java.util.ArrayList;
import java.util.List;

public class ChangeMasterImportContextDecorator implements IImportContext
{

	private final IImportContext originalContext;
	private final List<String> mastersToRemove;
	private final List<String> mastersToAdd;

	public ChangeMasterImportContextDecorator(IImportContext originalContext, List<String> mastersToRemove, List<String> mastersToAdd) {
		this.originalContext = originalContext;
		this.mastersToRemove = mastersToRemove;
		this.mastersToAdd = mastersToAdd;
	}

	public String getActualPackage() {
		return originalContext.getActualPackage();
	}

	public List<IImportDescription> getImportDeclarations() {
		return originalContext.getImportDeclarations();
	}

	public List<ReferenceDescription> getReferences() {
		return originalContext.getReferences();
	}

	public List<String> getMasters(String unqualifiedMasterName) {
		// Copied so removing entries never alters the wrapped context's list.
		List<String> masters = new ArrayList<String>(originalContext.getMasters(unqualifiedMasterName));
		masters.removeAll(mastersToRemove);
		for (String master : mastersToAdd) {
			// Added masters match by simple name, e.g. adding a.b.Foo extends the answer for Foo.
			if(getTypeName(master).equals(unqualifiedMasterName)) {
				masters.add(master);
			}
		}
		return masters;
	}

	private String getTypeName(String qualifiedName) {
		return qualifiedName.contains(".") ? qualifiedName.substring(qualifiedName.lastIndexOf('.')+1) : qualifiedName;
	}

	private String getPackageName(String qualifiedName) {
		return qualifiedName.contains(".") ? qualifiedName.substring(0,qualifiedName.lastIndexOf('.')) : "";
	}

	public boolean existMaster(String qualifiedName) {
		// Removal is checked first, so a name present in both lists counts as absent.
		if(mastersToRemove.contains(qualifiedName)) return false;
		if(mastersToAdd.contains(qualifiedName)) return true;
		return originalContext.existMaster(qualifiedName);
	}

	/**
	 * Added masters match by package part, e.g. a.b.Foo joins the answer for a.b; one already
	 * present is appended a second time.
	 */
	public List<String> getMastersFromPackage(String packageName) {
		List<String> masters = new ArrayList<String>(originalContext.getMastersFromPackage(packageName));
		masters.removeAll(mastersToRemove);
		for (String master : mastersToAdd) {
			if(getPackageName(master).equals(packageName)) {
				masters.add(master);
			}
		}
		return masters;
	}

}
