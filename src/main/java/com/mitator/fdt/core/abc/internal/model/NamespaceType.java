/*
 * Maps each numeric namespace kind to a constant by a linear search over values().
 */
package com.mitator.fdt.core.abc.internal.model;

/**
 * The spec-defined namespace kinds.
 */
public enum NamespaceType {
	
	NAMESPACE(0x08),
	PACKAGE(0x16),
	PACKAGE_INTERNAL(0x17),
	PROTECTED(0x18),
	EXPLICIT_NAMESPACE(0x19),
	STATIC_PROTECTED(0x1A),
	PRIVATE(0x05),
	UNEXISTANT(0xFF);
	
	private int kind;

	private NamespaceType(int kind) {
		this.kind = kind;
	}
	
	public static NamespaceType getTypeForKind(int kind) {
		// The UNEXISTANT kind is never returned by lookup: 0xFF throws, just like any unknown
		// kind.
		if(kind != UNEXISTANT.kind)
		for (NamespaceType t : values()) {
			if (t.kind == kind)
				return t;
		}
		throw new IllegalArgumentException("No namespace type for kind " + kind
				+ ".");
	}
	
}
