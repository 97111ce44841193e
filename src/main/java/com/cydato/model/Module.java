/*
 * Read-only record of one module entry: its destination path, source path and owning application,
 * of which only the first two have getters.
 */
package com.cydato.model;

public class Module {

	private String destinationPath;
	private String sourcePath;
	private String application;
	
	public Module(String destinationPath, String sourcePath, String application) {
		this.destinationPath = destinationPath;
		this.sourcePath = sourcePath;
		this.application = application;
	}
	
	public String getDestinationPath() {
		return destinationPath;
	}

	public String getSourcePath() {
		return sourcePath;
	}
	
	
	
}
