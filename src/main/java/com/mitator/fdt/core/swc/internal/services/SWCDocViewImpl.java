/*
 * Looks up documentation in the parsed archive's map, keyed by package name as the parser stores
 * it.
 */
package com.mitator.fdt.core.swc.internal.services;

import com.mitator.fdt.core.asdoc.service.IDocumentation;
import com.mitator.fdt.core.swc.internal.model.SWC;
import com.mitator.fdt.core.swc.services.SWCDocView;

public class SWCDocViewImpl implements SWCDocView {

	private final SWC swc;

	public SWCDocViewImpl(SWC swc) {
		this.swc = swc;
	}

	/**
	 * Returns null for a package that had no docs entry.
	 */
	public IDocumentation getDocumentationForPackage(String packageName) {
		return swc.documentations.get(packageName);
	}

	
	
}
