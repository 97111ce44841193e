/*
 * Read-only description of a source folder or library linked into a project: its path or file
 * name, whether problems are reported for it, its kind (TYPE_LIBRARY or TYPE_SOURCE) and whether
 * it is used as a shared library.
 */
package com.cydato.model;

public class LinkedResource {

	public static final String TYPE_LIBRARY = "lib";
	public static final String TYPE_SOURCE = "source";

	private String name;

	private boolean generateProblems;

	private String type;

	private boolean useAsSharedLibrary;

	public LinkedResource(String name, boolean generateProblems, String type,
			boolean useAsSharedLibrary) {
		this.name = name;
		this.generateProblems = generateProblems;
		this.type = type;
		this.useAsSharedLibrary = useAsSharedLibrary;
	}

	public String getName() {
		return name;
	}

	public boolean getGenerateProblems() {
		return generateProblems;
	}

	public String getType() {
		return type;
	}

	public boolean getUseAsSharedLibrary() {
		return useAsSharedLibrary;
	}

}
