package com.mitator.fdt.core.launch.air;

/**
 * This class represents the data stored in each FileType node of the XML.
 */
public class FileType {

	/**
	 * Protected fields with no accessors, so only this package and subclasses can use them.
	 */
	protected String name;
	protected String extension;
	protected String description;
	protected String contentType;
	protected String image16X16;
	protected String image32X32;
	protected String image48X48;
	protected String image128X128;
}
