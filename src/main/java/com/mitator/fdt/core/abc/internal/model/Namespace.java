/*
 * Exposes a namespace's name and kind; UNEXISTANT is one shared UnexistantNamespace instance.
 */
package com.mitator.fdt.core.abc.internal.model;

import com.mitator.fdt.core.abc.internal.model.unexistant.UnexistantNamespace;

public interface Namespace {

	Namespace UNEXISTANT = new UnexistantNamespace();

	String getName();

	NamespaceType getType();

}
