/*
 * Adds name lookup for members; unlike MasterList, the two-argument get takes namespace first,
 * then name.
 */
package com.mitator.fdt.core.abc.model.lists;

import com.mitator.fdt.core.abc.model.MemberDeclaration;

public interface MemberList<T extends MemberDeclaration> extends
		ElementList<T>, Iterable<T> {

	public T get(String name);

	public T get(String namespace, String name);

}
