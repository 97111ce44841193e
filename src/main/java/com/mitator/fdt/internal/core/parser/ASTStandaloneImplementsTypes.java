/*
 * Node grouping standalone type references as its children. It collects them once into a cached
 * list, and its reported offset and length can be overridden after parsing. Calling unbind drops
 * the cache, so the next getReferences rebuilds the list from the current children.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IStandaloneTypeReference;

import java.util.ArrayList;
import java.util.List;

public class ASTStandaloneImplementsTypes extends SimpleNode {
	private List<IStandaloneTypeReference> references;
	/**
	 * A value of -1 means not corrected; any value of zero or more replaces the parser's position
	 * in getOffset and getLength.
	 */
	private int correctOffset = -1;
	private int correctLength = -1;

	public ASTStandaloneImplementsTypes(int id) {
		super(id);
	}

	public ASTStandaloneImplementsTypes(AbstractParser p, int id) {
		super(p, id);
	}

	public List<IStandaloneTypeReference> getReferences() {
		// Built lazily and cached, so children added after the first call are not seen until
		// unbind clears the cache. Every child must be an IStandaloneTypeReference, or the cast
		// throws.
		if (references == null) {
			references = new ArrayList<IStandaloneTypeReference>();
			for (int n = 0; n < getChildCount(); n++) {
				references.add((IStandaloneTypeReference) getChild(n));
			}
		}
		return references;
	}

	@Override
	public void unbind() {
		if (references != null)
			references.clear();
		references = null;
	}

	public int getOffset() {
		if (correctOffset >= 0) {
			return correctOffset;
		} else {
			return super.getOffset();
		}
	}

	public int getLength() {
		if (correctLength >= 0) {
			return correctLength;
		} else {
			return super.getLength();
		}
	}

	public void correctLength(int l) {
		correctLength = l;
	}

	public void correctOffset(int o) {
		correctOffset = o;
	}
}
