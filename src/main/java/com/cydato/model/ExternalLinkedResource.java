/*
 * Library resource located outside the project, carrying its absolute location and a flag that
 * says whether a path variable should be created for it. getPathVariableName derives that
 * variable's name from the resource name.
 */
package com.cydato.model;

public class ExternalLinkedResource extends LinkedResource {

	private final int extType;
	private final String locationURI;
	private boolean addPathVariable = false;

	public ExternalLinkedResource(String name, boolean generateProblems,
			String type, boolean useAsSharedLibrary, int extType,
			String locationURI) {
		super(name, generateProblems, type, useAsSharedLibrary);
		this.extType = extType;
		this.locationURI = locationURI;
	}

	public int getExtType() {
		return extType;
	}

	public String getLocationURI() {
		return locationURI;
	}

	public boolean getAddPathVariable() {
		return addPathVariable;
	}

	public void setAddPathVariable(boolean addPathVariable) {
		this.addPathVariable = addPathVariable;
	}

	/**
	 * Drops the text from the last dot on and turns dots and hyphens into underscores, e.g.
	 * "my-lib.1.0.swc" becomes "my-lib.1.0", then "my_lib_1_0". The name must contain a dot, or
	 * substring throws.
	 */
	public String getPathVariableName() {
		String pathVarName = getName();
		pathVarName = pathVarName.substring(0, pathVarName.lastIndexOf("."));
		pathVarName = pathVarName.replace('.', '_');
		pathVarName = pathVarName.replace('-', '_');
		return pathVarName;
	}

}
