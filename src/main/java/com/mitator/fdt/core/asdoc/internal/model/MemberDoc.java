/*
 * Doc for a named class member: adds an immutable name and an optional default value to BaseDoc.
 * The default value arrives through setDefaultValue, which FunctionAsDocModelGenerator calls for
 * default tags; toString returns only the inherited description.
 */
package com.mitator.fdt.core.asdoc.internal.model;

public class MemberDoc extends BaseDoc{
	private final String name;
	private String defaultValue;
	
	public MemberDoc(String fullQualifiedMasterName, String name, String languageVersion, String runtimeVersions, String productVersion, String shortDescription) {
		super(fullQualifiedMasterName, languageVersion, runtimeVersions, productVersion, shortDescription);
		this.name = name;
	}
	
	public MemberDoc(String fullQualifiedMasterName, String name, String shortDesc) {
		super(fullQualifiedMasterName, shortDesc);
		this.name = name;
	}
	
	public MemberDoc(String fullQualifiedMasterName, String name) {
		super(fullQualifiedMasterName);
		this.name = name;
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;		
	}
	/**
	 * @return the defaultValue
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	public String toString() {
		return description;
	}
}
