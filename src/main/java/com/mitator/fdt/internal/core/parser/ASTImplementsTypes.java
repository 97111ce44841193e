/*
 * Implements clause node that lists its type references, which are its children, and can report a
 * corrected offset and length in place of the parsed ones.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IImplementsTypes;
import com.mitator.fdt.core.dom.ITypeReference;

import java.util.ArrayList;
import java.util.List;

public class ASTImplementsTypes extends SimpleNode implements IImplementsTypes {

	public ASTImplementsTypes(int id) {
		super(id);
	}

	public ASTImplementsTypes(AbstractParser p, int id) {
		super(p, id);
	}

	private List<ITypeReference> references;

	public List<ITypeReference> getReferences() {
		// The list is built from the children on first call and then cached, so later changes to
		// the children are not seen until unbind.
		if (references == null) {
			references = new ArrayList<ITypeReference>();
			for (int n = 0; n < getChildCount(); n++) {
				references.add((ITypeReference) getChild(n));
			}
		}
		return references;
	}

	/**
	 * Drops the cached list so that the next getReferences call rebuilds it from the current
	 * children.
	 */
	public void unbind() {
		if (references != null)
			references.clear();
		references = null;
	}

	/**
	 * A value of -1 means no correction, so the inherited offset or length is used; any value of
	 * zero or more overrides it.
	 */
	private int correctOffset = -1;
	private int correctLength = -1;

	public int getOffset() {
		if (correctOffset >= 0)
			return correctOffset;
		return super.getOffset();
	}

	public int getLength() {
		if (correctLength >= 0)
			return correctLength;
		return super.getLength();
	}

	public void correctLength(int length) {
		correctLength = length;
	}

	public void correctOffset(int offset) {
		correctOffset = offset;
	}

}
