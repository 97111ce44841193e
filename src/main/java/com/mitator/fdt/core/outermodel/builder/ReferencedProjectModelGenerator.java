/*
 * Produces the outer-model entry for a project referenced from another project: generatorModel
 * wraps the project in a ReferencedProjectModel, together with the reference FDTModel2 holds to
 * that project's own model. setResource must receive an IProject before generatorModel runs, since
 * the resource is cast. Post-processing and both binding steps do nothing.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISourceContainerModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.ReferencedProjectModel;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

/**
 * Generator for the {@link ReferencedProjectModel}
 */
public class ReferencedProjectModelGenerator implements IOuterModelSourceGenerator {


  private IResource resource;

  public ISourceContainerModel generatorModel(IOuterModelElement parent) {
    return new ReferencedProjectModel(parent, (IProject) resource, FDTModel2.getInstance()
        .getProjectModelRef((IProject) resource));
  }

  public void postProcessModel(ProjectModel projectModel) {
    // There's nothing to do here.
  }

  public void bindModelStep1(ProjectModel projectModel) {
    // Nothing to bind.
  }

  public void bindModelStep2(ProjectModel projectModel) {
    // Nothing to bind
  }

  public void setResource(IResource resource) {
    this.resource = resource;
  }

}
