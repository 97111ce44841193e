package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ProjectModel;

import org.eclipse.core.resources.IResource;

public interface IOuterModelSourceUnitGenerator {

		/**
		 * Builds the model for one source unit inside the given container of the project.
		 */
		IOuterModelElement generateModel(ProjectModel parent, IOuterModelElement container);

		/**
		 * set the given resource as resource for this generator and the generator model
		 */
		void setResource(IResource resource);

		/**
		 * Binding is split into two passes, run per master model.
		 */
		void bindModelStep1(IMasterModel model);

		void bindModelStep2(IMasterModel model);
}
