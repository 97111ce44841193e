/*
 * Adds name lookup for top-level declarations; the two-argument get takes name first, then
 * namespace.
 */
package com.mitator.fdt.core.abc.model.lists;

import com.mitator.fdt.core.abc.model.MasterDeclaration;

public interface MasterList<T extends MasterDeclaration> extends
		ElementList<T>, Iterable<T> {

	public T get(String name);

	public T get(String name, String namespace);

}
