/*
 * Reads a tree of Structure elements from a BinaryStream depth-first. read returns absent elements
 * untouched, sends structured ones to readNode and the rest to readLeaf. readNode links each child
 * to its parent before reading it.
 */
package com.mitator.fdt.core.binary;

import com.mitator.fdt.core.binary.structure.LeafStructure;
import com.mitator.fdt.core.binary.structure.Structure;

public class BinaryParser {
	private final BinaryStream stream;

	public BinaryParser(BinaryStream stream) {
		this.stream = stream;
	}

	public <T extends Structure> T read(T element) {
		if (!element.isPresent())
			return element;

		if (element.hasStructure())
			return readNode(element);
		else
			return readLeaf(element);
	}

	private <T extends Structure> T readNode(T element) {
		for (Structure child : element) {
			child.setParent(element);
			read(child);
			// Once input runs out, the remaining siblings stay unread, and the current child's own
			// children are linked to it before returning.
			if (!stream.hasMoreContent()) {
				for (Structure c : child)
					c.setParent(child);
				return element;
			}
		}
		return element;
	}

	private String getName(Structure s) {
		return s.getClass().getSimpleName();
	}

	private <T extends Structure> T readLeaf(T element) {
		((LeafStructure) element).readFrom(stream);
		return element;
	}

	BinaryStream getStream() {
		return stream;
	}
}
