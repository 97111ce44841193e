package com.mitator.fdt.core.resources;

/**
 * Holds the project's output folder and builds output paths from it.
 */
public interface IDefaultOutputFolder {

	/**
	 * Output folder for project.
	 * 
	 */
	public String getFolder();

	/**
	 * Output folder for project.
	 * 
	 */
	public void setFolder(String outFolder);

	public String generateOutputPath(String mainSWFFileName);

}
