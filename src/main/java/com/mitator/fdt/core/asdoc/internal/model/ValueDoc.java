/*
 * Member doc for a value that adds nothing to MemberDoc; the six-argument constructor forwards its
 * arguments in the order received.
 */
package com.mitator.fdt.core.asdoc.internal.model;

public class ValueDoc extends MemberDoc{

	public ValueDoc(String fullQualifiedName, String name,
			String languageVersion, String productVersion, String runtimeVersions,
			String shortDescription) {
		super(fullQualifiedName, name, languageVersion, productVersion, runtimeVersions, shortDescription);
	}

	public ValueDoc(String fullQualifiedName, String name, String shortDesc) {
		super(fullQualifiedName, name, shortDesc);
	}
}
