/*
 * Builds a SourceFolderModel for one source folder by walking its resource tree. Subfolders with
 * valid package names become nested PackageModels, and each file is offered to the source-unit
 * generator chosen by the extension point. setResource must supply the folder, and generatorModel
 * must run before either bind step. Each bind step walks the same folder again with a binding
 * visitor, against the model built here.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.FDTCoreExtensionPoints;
import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.outermodel.AbstractSourceContainerModel;
import com.mitator.fdt.core.outermodel.AbstractSourceUnitContainerModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.PackageModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.SourceFolderModel;
import com.mitator.fdt.core.projectExport.ProjectExportResourceUpdater;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;

/**
 * Generator for the {@link SourceFolderModel}
 */
public class SourceFolderModelGenerator implements IOuterModelSourceGenerator {

  /**
   * Adds children to model for the members of resource; one visitor serves each folder level.
   */
  private class GeneratorModelVisitor implements IResourceVisitor {

    private AbstractSourceUnitContainerModel model;
    private IResource resource;
    private ProjectModel projectModel;

    public GeneratorModelVisitor(ProjectModel projectModel, AbstractSourceUnitContainerModel model,
        IResource resource) {
      this.projectModel = projectModel;
      this.model = model;
      this.resource = resource;
    }

    public boolean visit(IResource resource) throws CoreException {
      // A visitor is first called for its own root. Returning true lets the walk enter the root's
      // members. Without this check, a root folder would be added as a package inside its own
      // model, and the walk would recurse into it again.
      if (this.resource.equals(resource)) {
        return true;
      }
      if (resource instanceof IFolder) {
        if (PackageModel.isValidPackageName(resource.getName())) {
          PackageModel packageModel =
              new PackageModel(resource.getName(), resource, model);
          // A package is exported only if its parent is exported under the project's build context
          // and the folder itself is not explicitly excluded.
          packageModel.setExported(model.isExported(projectModel.getBuildContext())
              && !ProjectExportResourceUpdater.INSTANCE.isExplicitExcluded(resource));
          model.add(packageModel);
          // The nested visitor walks the package's subtree into the package model, and returning
          // false stops this visitor from walking that subtree a second time; a folder with an
          // invalid package name is skipped with everything below it.
          resource.accept(new GeneratorModelVisitor(projectModel, packageModel, resource));
        }
        return false;
      } else {
        IOuterModelSourceUnitGenerator generator =
            omsugExtensionPoint.getGenerator(resource);
        if (generator != null) {
          // Any Throwable from one file's generator is logged so the rest of the folder is still
          // modelled; a null result adds nothing.
          try {
            IOuterModelElement newModel = generator.generateModel(projectModel, model);
            if (newModel != null) {
              model.add(newModel);
            }
          } catch (Throwable t) {
            FDTCorePlugin.log(t);
          }
        }
        return true;
      }

    }
  }

  private IOuterModelSourceUnitGeneratorExtensionPoint omsugExtensionPoint;
  private IContainer folder;
  private SourceFolderModel model;

  /**
   * A parent that is not a ProjectModel is rejected with IllegalArgumentException. Each call
   * replaces model, so the bind steps use the one built most recently.
   */
  public AbstractSourceContainerModel generatorModel(IOuterModelElement parent) {
    if (!(parent instanceof ProjectModel)) {
      throw new IllegalArgumentException("Parent must be a project model");
    }
    omsugExtensionPoint =
        FDTCoreExtensionPoints.INSTANCE.getOuterModelSourceUnitGeneratorExtensionPoint();

    model = new SourceFolderModel(folder, parent,
        ProjectExportResourceUpdater.INSTANCE.isExported(folder));
    try {
      folder.accept(new GeneratorModelVisitor((ProjectModel) parent, model, folder));
    } catch (CoreException e) {
      FDTCorePlugin.log(e);
    }
    return model;
  }

  public void setResource(IResource resource) {
    folder = (IContainer) resource;
  }



  public void postProcessModel(ProjectModel projectModel) {
    // Nothing to do here
  }


  public void bindModelStep1(ProjectModel projectModel) {
    // These asserts, active only when assertions are enabled, require generatorModel to have run
    // first.
    assert omsugExtensionPoint != null;
    assert folder != null;
    assert model != null;
    try {
      folder.accept(new BindModelStep1Visitor(model, folder, projectModel));
    } catch (CoreException e) {
      FDTCorePlugin.log(e);
    }
  }

  public void bindModelStep2(ProjectModel projectModel) {
    assert omsugExtensionPoint != null;
    assert folder != null;
    assert model != null;
    try {
      folder.accept(new BindModelStep2Visitor(model, folder, projectModel));
    } catch (CoreException e) {
      FDTCorePlugin.log(e);
    }
  }

}
