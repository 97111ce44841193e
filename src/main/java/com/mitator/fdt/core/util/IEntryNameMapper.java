package com.mitator.fdt.core.util;

import java.io.File;

/**
 * 
 * Interface used to convert a zipEntry name into a physical file.
 * 
 */
public interface IEntryNameMapper {

	/**
	 * Returns the physical file for a Zip entry name.
	 * 
	 * @param zip_root
	 * @return the physical file
	 */
	public File getFileFor(File zip_root);

}
