/*
 * Ids of internal source actions, each with the string that keys the extension point's action
 * cache.
 */
package com.mitator.fdt.core.outermodel.source;

public enum InternalCoreActions implements IActionId {

	GET_TYPE("com.mitator.fdt.core.InternalGetType"),
	GET_NAMESPACE("com.mitator.fdt.core.InternalGetNamespace"),
	GET_REF_NAMESPACE("com.mitator.fdt.core.InternalGetRefNamespace"),
	GET_INTERFACE_SUPER("com.mitator.fdt.core.InternalGetInterfaceSuper"),
	GET_CLASS_SUPER("com.mitator.fdt.core.InternalGetClassSuper"),
	GET_CLASS_IMPLEMENTS("com.mitator.fdt.core.InternalGetClassImplements");
	
	/**
	 * Kept distinct from the CoreActions strings, since the cache is keyed by this string alone.
	 */
	private String id;

	private InternalCoreActions(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

}
