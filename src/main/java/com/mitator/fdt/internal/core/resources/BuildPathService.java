/*
 * Decides whether an outer-model element comes from one of the core platform libraries. It walks
 * up the element's parents to the nearest enclosing SWCModel and checks that model's name suffix.
 */
package com.mitator.fdt.internal.core.resources;

import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.SWCModel;
import com.mitator.fdt.core.resources.IBuildPathService;
import com.mitator.fdt.core.resources.IFlashProject;

public class BuildPathService implements IBuildPathService {
	
	private final IFlashProject flashProject;

	public BuildPathService(IFlashProject flashProject) {
		this.flashProject = flashProject;
	}

	/**
	 * Only the element's ancestors are tested, not the element itself. The result is false when no
	 * SWCModel ancestor exists, or when the nearest one has another name.
	 */
	public boolean isDefinedInCore(IOuterModelElement mainTarget) {
		IOuterModelElement searchParent = mainTarget.getParent();
		while (searchParent != null && !(searchParent instanceof SWCModel)) {
			searchParent = searchParent.getParent();
		}
		if (searchParent != null) {
			if (searchParent.getName().endsWith("airglobal.swc") || searchParent.getName().endsWith("playerglobal.swc"))
				return true;
		}
		return false;
	}

}
