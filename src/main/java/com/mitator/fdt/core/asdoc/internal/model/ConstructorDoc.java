/*
 * Function doc for a constructor: its member name is always the empty string, and toString shows
 * the short description, parameter list and the three version strings separated by <br>.
 */
package com.mitator.fdt.core.asdoc.internal.model;

public class ConstructorDoc extends FunctionDoc {

	public ConstructorDoc(String fullQualifiedMasterName,
			String languageVersion, String runtimeVersions,
			String productVersion, String shortDescription) {
		super(fullQualifiedMasterName, "", languageVersion, runtimeVersions, productVersion, shortDescription);
	}

	public ConstructorDoc(String fullQualifiedMasterName, String shortDesc) {
		super(fullQualifiedMasterName, "", shortDesc);
	}
	
	public String toString() {
		return 
			shortDescription
		+	"<br><br>" +  getParamsString()
		+	"<br><br>"+ langversion 
		+   "<br>"+ productversion
		+   "<br>"+ playerversion;
	}
}
