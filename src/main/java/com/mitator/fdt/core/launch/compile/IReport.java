/*
 * Queries a build's results: source, asset, library and definition names, prerequisites and
 * dependencies, link and configuration reports written to a Writer, and page and size settings.
 */
package com.mitator.fdt.core.launch.compile;

import java.io.IOException;
import java.io.Writer;

public interface IReport {

	/**
	 * Each is a String equal to its own name, typed Object. The Object report parameters below
	 * take such a value.
	 */
	Object COMPILER = begin$COMPILER();
	Object LINKER = begin$LINKER();

	static Object begin$COMPILER() {
		return "COMPILER";
	}

	static Object begin$LINKER() {
		return "LINKER";
	}

	String[] getSourceNames(Object report);
	String[] getAssetNames(Object report);
	/**
	 * The frame-number overloads return names for one frame only.
	 */
	String[] getAssetNames(int frame);
	String[] getLibraryNames(Object report);

	String[] getResourceBundleNames();
	String[] getDefinitionNames(String sourceName);
	String[] getDefinitionNames(int frame);

	String getLocation(String definition);
	String[] getPrerequisites(String sourceName);
	String[] getDependencies(String sourceName);

	/**
	 * Each writer method takes a Writer and returns a long.
	 */
	long writeLinkReport(Writer output) throws IOException;
	long writeConfigurationReport(Writer output) throws IOException;

	int getBackgroundColor();
	String getPageTitle();
	int getDefaultWidth();
	int getDefaultHeight();
	int getWidth();
	int getHeight();
	double getWidthPercent();
	double getHeightPercent();
	String getCompilerVersion();
	int getFrameCount();
	boolean contentUpdated();
	boolean contentUpdated(boolean value);

}
