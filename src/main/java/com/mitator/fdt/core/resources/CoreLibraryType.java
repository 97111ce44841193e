/*
 * Distinguishes a core library given as a source folder from one given as a library.
 */
package com.mitator.fdt.core.resources;

public enum CoreLibraryType {

	SOURCE_FOLDER, LIBRARY;
	
}
