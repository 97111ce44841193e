/*
 * Top-level function built from a trait, which adds a qualified name to the shared function model.
 */
package com.mitator.fdt.core.abc.internal.model;

import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.internal.structure.MethodInfo;
import com.mitator.fdt.core.abc.internal.structure.TraitInfo;
import com.mitator.fdt.core.abc.model.MasterFunctionDeclaration;

public class FunctionDeclarationImpl extends AbstractFunctionDeclarationImpl
		implements MasterFunctionDeclaration {
	public FunctionDeclarationImpl(ABCViewImpl view, TraitInfo traitInfo,
			MethodInfo methodInfo) {
		super(view, traitInfo, methodInfo);
	}

	/**
	 * An empty namespace gives the bare name. Otherwise the namespace and name are joined by a
	 * colon, so "f" in "a.b" becomes "a.b:f".
	 */
	@Override
	public String getQualifiedName() {
		String packageName = getNamespaceName();
		return "".equals(packageName) ? getName() : packageName + ":"
				+ getName();
	}
}
