package com.mitator.fdt.haxe.core;

import com.mitator.fdt.haxe.core.model.IDeclarationContext;
import com.mitator.fdt.haxe.core.model.SDKDeclarationContext;

/**
 * Collects the SDK's types from the per-target type files. A type found in several of them gets
 * the union of their visibilities.
 */
class SDKModelHandler extends AbstractModelHandler {

	@Override
	protected IDeclarationContext mergeContexts(IDeclarationContext existingContext,
			IDeclarationContext newContext) {
		if (existingContext instanceof SDKDeclarationContext && newContext instanceof SDKDeclarationContext) {
			return ((SDKDeclarationContext) existingContext).combine((SDKDeclarationContext) newContext);
		}
		return newContext != null ? newContext : existingContext;
	}
}
