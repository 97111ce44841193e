/*
 * Placeholder namespace: its name is empty and getType reports NamespaceType.UNEXISTANT.
 */
package com.mitator.fdt.core.abc.internal.model.unexistant;

import com.mitator.fdt.core.abc.internal.model.Namespace;
import com.mitator.fdt.core.abc.internal.model.NamespaceType;

public class UnexistantNamespace implements Namespace {

	public String getName() {
		return "";
	}

	public NamespaceType getType() {
		return NamespaceType.UNEXISTANT;
	}

}
