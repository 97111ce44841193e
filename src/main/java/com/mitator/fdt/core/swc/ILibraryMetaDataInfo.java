package com.mitator.fdt.core.swc;

/**
 * Library metadata info.
 *
 */
public interface ILibraryMetaDataInfo {

	/**
	 * The parser calls this on every collected metadata object each time it processes a zip entry.
	 */
	public abstract void setSigned(boolean signed);
}
