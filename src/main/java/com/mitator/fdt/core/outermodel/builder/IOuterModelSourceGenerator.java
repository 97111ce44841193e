package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISourceContainerModel;
import com.mitator.fdt.core.outermodel.ProjectModel;

import org.eclipse.core.resources.IResource;

public interface IOuterModelSourceGenerator {

	
		/**
		 * Builds the model for one source container under the given parent.
		 */
		ISourceContainerModel generatorModel (IOuterModelElement parent);
		
		void postProcessModel (ProjectModel project);
		
		/**
		 * Binding happens in two separate passes over the whole project model.
		 */
		void bindModelStep1 (ProjectModel project);
		
		void bindModelStep2 (ProjectModel project);

		/**
		 * set the given resource as resource for this generator and the generator model
		 */
		void setResource(IResource container);
}
