package com.zenlevia.fdt.core.formatter.attributes;

import com.zenlevia.fdt.core.formatter.Block;

import java.util.List;

/**
 * 
 * The interface IAttribute provides an interface for model attributes.
 * 
 */
public interface IAttribute {

	/**
	 * 
	 * As blocks may also have attributes, such as prefix, suffix, a new line or
	 * a tab, some attributes might need to be pushed down into children.
	 * 
	 */
	public void pushDownInto(Block block);

	/**
	 * Adds this {@link IAttribute} to the given attribute list; it may also
	 * modify the list if two {@link IAttribute}s could be contradicting.
	 * 
	 * @param attributes
	 *            the attribute list to modify
	 */
	public void addToAttributeList(List<IAttribute> attributes);

}
