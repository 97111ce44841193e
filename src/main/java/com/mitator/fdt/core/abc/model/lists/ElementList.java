/*
 * Ordered model element list offering positional access, the whole list, a count and iteration.
 */
package com.mitator.fdt.core.abc.model.lists;

import com.mitator.fdt.core.abc.model.ABCElement;

import java.util.List;

public interface ElementList<T extends ABCElement> extends Iterable<T> {

	public T get(int i);

	public List<T> getAll();

	public int count();

}
