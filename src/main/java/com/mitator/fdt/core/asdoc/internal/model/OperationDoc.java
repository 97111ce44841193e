/*
 * Function doc with no behaviour of its own: both constructors forward their arguments unchanged
 * to FunctionDoc, which supplies parameters, return value and rendering.
 */
package com.mitator.fdt.core.asdoc.internal.model;

public class OperationDoc extends FunctionDoc{

	public OperationDoc(String fullQualifiedName, String name,
			String languageVersion, String runtimeVersions, String productVersion, String shortDescription) {
		super(fullQualifiedName, name, languageVersion, runtimeVersions, productVersion, shortDescription);
	}

	public OperationDoc(String fullQualifiedName, String name,
			String shortDesc) {
		super(fullQualifiedName, name, shortDesc);
	}
}
