/*
 * Chooses the generator that turns a source container into an outer-model container. Projects get
 * a ReferencedProjectModelGenerator directly. Folders and files are matched against "generator"
 * elements contributed to the extension point named below; the matching element's class is
 * instantiated and given the resource.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.FDTCorePlugin;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class OuterModelSourceContainerExtensionPoint implements IOuterModelSourceContainerExtensionPoint {

  private static final String EXTESION_POINT_ID =
      "com.mitator.fdt.core.OuterModelSourceContainerGenerator";

  public IOuterModelSourceGenerator getGenerator(IResource resource) {
    // A project is an IContainer too, so this check must come before the folder test, or a project
    // would be matched like a folder.
    if (resource instanceof IProject) {
      ReferencedProjectModelGenerator referencedProjectModelGenerator =
          new ReferencedProjectModelGenerator();
      referencedProjectModelGenerator.setResource(resource);
      return referencedProjectModelGenerator;
    }
    boolean isFolder = resource instanceof IContainer;
    IConfigurationElement[] configurationElements = getExtensionsOfProblemTypeExtensionPoint();
    // Elements are tried in registry order and the first match wins; for example a file foo.xyz
    // matches an element whose fileExtension is "XYZ" because case is ignored. A CoreException
    // while creating one generator is logged, and the next element is tried.
    for (IConfigurationElement e : configurationElements) {
      if (e.getName().equals("generator")) {
        try {
          String fileExtension = e.getAttribute("fileExtension");
          if (isFolder) {
            // A folder matches only an element with no fileExtension or an empty one.
            if (fileExtension == null || "".equals(fileExtension)) {
              return createGenerator(e, resource);
            } else {
              continue;
            }
          }

          if (fileExtension == null) {
            continue;
          }
          String inputFileExtension = ((IFile) resource).getFileExtension();
          if (fileExtension.equalsIgnoreCase(inputFileExtension)) {
            return createGenerator(e, resource);
          }
        } catch (CoreException exception) {
          FDTCorePlugin.log(exception);
        }
      }
    }
    return null;
  }


  private IOuterModelSourceGenerator createGenerator(IConfigurationElement e, IResource resource)
      throws CoreException {
    IOuterModelSourceGenerator generator =
        (IOuterModelSourceGenerator) e.createExecutableExtension("class");
    generator.setResource(resource);
    return generator;
  }

  private IConfigurationElement[] getExtensionsOfProblemTypeExtensionPoint() {
    return Platform.getExtensionRegistry().getConfigurationElementsFor(EXTESION_POINT_ID);
  }

}
