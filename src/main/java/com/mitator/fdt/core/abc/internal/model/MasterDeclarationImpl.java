/*
 * Derives visibility checks from one abstract namespace kind: subclasses report the kind and each
 * predicate compares it with a single NamespaceType.
 */
package com.mitator.fdt.core.abc.internal.model;

import com.mitator.fdt.core.abc.model.MasterDeclaration;

public abstract class MasterDeclarationImpl extends DeclarationImpl
		implements MasterDeclaration {

	/**
	 * Public means exactly the PACKAGE kind, so PACKAGE_INTERNAL and every other kind return
	 * false.
	 */
	public boolean isPublic() {
		if(getNamespaceType() != NamespaceType.PACKAGE) {
			return false;
		}
		return true;
	}

	public boolean isPrivate() {
		if(getNamespaceType() != NamespaceType.PRIVATE) {
			return false;
		}
		return true;
	}

	public boolean isPackageInternal() {
		if(getNamespaceType() != NamespaceType.PACKAGE_INTERNAL) {
			return false;
		}
		return true;
	}

	protected abstract NamespaceType getNamespaceType();

}
