/*
 * Looks up documentation for a given package name through one method.
 */
package com.mitator.fdt.core.swc.services;

import com.mitator.fdt.core.asdoc.service.IDocumentation;

public interface SWCDocView {
	IDocumentation getDocumentationForPackage(String packageName);
}
