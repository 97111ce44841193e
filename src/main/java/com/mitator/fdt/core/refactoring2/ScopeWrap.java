/*
 * Wraps an IScope so it can serve as a hash key with custom equality. Two MXML scopes count as
 * equal when they share the same root node; any other pair is equal only when both hold the same
 * scope object.
 */
package com.mitator.fdt.core.refactoring2;

import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.mxml.parser.MXMLScope;

public class ScopeWrap {
	private IScope scope;

	public ScopeWrap(IScope scope) {
		this.scope = scope;
	}
	
	public IScope getScope() {
		return scope;
	}
	
	/**
	 * Equal MXML wrappers can hold different scope objects, so no per-scope hash would agree with
	 * equals; a constant keeps the contract at the cost of linear lookups.
	 */
	@Override
	public int hashCode() {
		// everything has to be in the same hash bucket
		return 1;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ScopeWrap)) {
			return false;
		}
		
		IScope other = ((ScopeWrap)obj).getScope();
		if (this.scope instanceof MXMLScope && other instanceof MXMLScope) {
			if (this.scope.getRoot() == other.getRoot()) {
				return true;
			} else {
				return false;
			}
		} else {
			if (other == this.scope) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	private Object getParentScope(IScope scope) {
		IScope parentScope = scope.getParentScope();
		if (parentScope == null) {
			return scope;
		} else {
			return parentScope;
		}
	}

}
