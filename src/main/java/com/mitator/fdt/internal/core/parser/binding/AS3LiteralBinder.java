/*
 * Extends the inherited list of literal sub-binders by appending four more: for namespace names,
 * type names, E4X literals and arguments. All four are built from the same query service as this
 * binder.
 */
package com.mitator.fdt.internal.core.parser.binding;

import java.util.List;

public class AS3LiteralBinder extends LiteralBinder {

	public AS3LiteralBinder(IASBindingQueryService queryService) {
		super(queryService);
	}
	
	@Override
	protected List<ILiteralSubBinder> createLiteralBinders() {
		List<ILiteralSubBinder> binders = super.createLiteralBinders();
		binders.add(new NamespaceNameLiteralBinder(getQueryService()));
		binders.add(new TypeNameLiteralBinder(getQueryService()));
		binders.add(new E4XLiteralBinder(getQueryService()));
		binders.add(new ArgumentsBinder(getQueryService()));
		return binders;
	}
}
