package com.mitator.fdt.core.abc.internal.model;

import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.NamespaceInfo;

/**
 * Namespace read from a constant pool entry. The pool leaves entry 0 empty, so a missing entry
 * answers like Namespace.UNEXISTANT.
 */
public class NamespaceImpl implements Namespace {

	private final String name;
	private final NamespaceType type;

	public NamespaceImpl(ABCViewImpl view, NamespaceInfo info) {
		if (info == null) {
			name = UNEXISTANT.getName();
			type = UNEXISTANT.getType();
		} else {
			name = view.getConstantPool().getString(info.name);
			type = NamespaceType.getTypeForKind(info.kind);
		}
	}

	public String getName() {
		return name;
	}

	public NamespaceType getType() {
		return type;
	}

}
