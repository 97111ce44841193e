/*
 * Classpath-related properties of a folder: whether it is a package, a source folder or on the
 * classpath.
 */
package com.mitator.fdt.core.resources;

public interface IFlashFolder {

	public String getName();

	public boolean isPackage();

	public boolean isBelongToClasspath();

	public boolean isSourcefolder();

}
