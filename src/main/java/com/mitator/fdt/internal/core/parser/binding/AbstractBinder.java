/*
 * Base class for node binders. It keeps the binding query service passed to the constructor and
 * gives subclasses access to it and to the project model it reports.
 */
package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.core.outermodel.ProjectModel;

public abstract class AbstractBinder implements IBinder {
	
	protected final IASBindingQueryService queryService;
	
	public AbstractBinder(IASBindingQueryService queryService) {
		this.queryService = queryService;
	}

	protected ProjectModel getProjectModel() {
		return this.queryService.getProjectModel();
	}
	
	protected IASBindingQueryService getQueryService() {
		return this.queryService;
	}
}
