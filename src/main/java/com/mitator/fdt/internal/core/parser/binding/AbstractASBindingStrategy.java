/*
 * Binds a node by passing it to the first registered binder that claims it. Binders are tried in
 * registration order, and at most one binds each node. Subclasses register their binders in their
 * constructors. The strategy also creates one OuterModelBindingQueryService for the project and
 * hands it to subclasses.
 */
package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.outermodel.binding.IOuterModelBindingQueryService;
import com.mitator.fdt.core.parser.IBindingStrategy;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;

public abstract class AbstractASBindingStrategy implements IBindingStrategy {
	
	private IOuterModelBindingQueryService outerModelQueryService;
	private List<IBinder> binders = new ArrayList<IBinder>();
	
	public AbstractASBindingStrategy(IProject project) {
		this.outerModelQueryService = new OuterModelBindingQueryService(project);
	}

	protected void addBinder(IBinder binder) {
		binders.add(binder);
	}
	
	@Override
	public void bind(Object o) {
		// A node that no binder claims is left unbound without any error. The argument must be an
		// INode, since it is cast before each check.
		for (IBinder binder : binders)
			if (binder.isResponsibleFor((INode)o)) {
				binder.bind((INode)o);
				return;
			}
	}

	protected IOuterModelBindingQueryService getOuterModelQueryService() {
		return outerModelQueryService;
	}
}
