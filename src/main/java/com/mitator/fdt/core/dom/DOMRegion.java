package com.mitator.fdt.core.dom;

import org.eclipse.jface.text.IRegion;

/**
 * A stretch of a DOM element's text that holds embedded AS3 code, with the AS3 tree parsed from
 * it. DOM elements keep an array of these under DOMCoreConstants.SUBAST.
 */
public class DOMRegion implements IRegion {

	private final int offset;

	private final int length;

	private final IDOMElement parent;

	private final INode asTree;

	public DOMRegion(int offset, int length, IDOMElement parent, INode asTree) {
		this.offset = offset;
		this.length = length;
		this.parent = parent;
		this.asTree = asTree;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}

	/**
	 * The DOM element whose text holds this region.
	 */
	public IDOMElement getParent() {
		return parent;
	}

	/**
	 * The AS3 tree parsed from the region; null when nothing could be parsed.
	 */
	public INode getAsTree() {
		return asTree;
	}

	@Override
	public String toString() {
		return "DOMRegion [" + offset + ", " + length + "]";
	}

}
