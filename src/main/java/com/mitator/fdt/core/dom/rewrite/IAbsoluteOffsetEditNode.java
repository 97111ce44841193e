package com.mitator.fdt.core.dom.rewrite;

/**
 * getAbsoluteOffset carries meaning only when hasAbsoluteOffset returns true.
 */
public interface IAbsoluteOffsetEditNode {

	/**
	 * Returns true, if the node has an absolute offset
	 */
	public boolean hasAbsoluteOffset();

	/**
	 * return the absolute offset
	 */
	public int getAbsoluteOffset();
}
