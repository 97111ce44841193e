/*
 * Builds the AS3 binding strategy by registering nine binders, all sharing one query service. The
 * base class binds a node with the first binder that claims it, so this order decides which binder
 * handles a node that more than one could claim.
 */
package com.mitator.fdt.internal.core.parser.binding;

import org.eclipse.core.resources.IProject;

public final class AS3BindingStrategy extends AbstractASBindingStrategy {

	public AS3BindingStrategy(IProject project, IASBindingQueryService queryService) {
		super(project);
		addBinder(new ImportBinder(queryService));
		addBinder(new AS3TypeBinder(queryService));
		addBinder(new AS3StandaloneTypeBinder(queryService));
		addBinder(new MetaDataBinder(queryService));
		addBinder(new ModifierBinder(queryService));
		addBinder(new NamespaceBinder(queryService));
		addBinder(new AS3LiteralBinder(queryService));
		addBinder(new ForInAndForEachInBinder(queryService));
		addBinder(new AS3RootBinder(queryService));
	}
}
