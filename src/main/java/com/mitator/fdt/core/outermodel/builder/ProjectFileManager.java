/*
 * Resolves a path string written in a compilation unit to a project file and wraps it in a binding
 * whose identifier extends this element's own identifier. getFileBinding calls getProjectFileName.
 * That method tries the file system, then the unit's own folder, then each source folder in turn.
 * It prefixes the result with "P:" for a project-relative path or "A:" for an absolute file-system
 * path.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.outermodel.AbstractOuterModelElement;
import com.mitator.fdt.core.outermodel.ElementIdentifier;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.IProjectFileMananger;
import com.mitator.fdt.core.outermodel.ISourceContainerModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.SourceFolderModel;
import com.mitator.fdt.core.outermodel.as3.ElementSeperators;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Resolves bindings for files referenced from this project.
 */
public class ProjectFileManager extends AbstractOuterModelElement implements IProjectFileMananger {

  private final ProjectModel projectModel;

  public ProjectFileManager(String name, ProjectModel parent) {
    super(name, parent);
    this.projectModel = parent;
  }

  @Override
  protected String getElementIdentifierSeperator() {
    return ElementSeperators.PFM.id;
  }

  @Override
  protected String getElementTypeName() {
    return "PFM";
  }

  /**
   * Returns Binding.ERROR when no candidate file exists.
   */
  public Binding getFileBinding(String relativePath, ICompilationUnit cu) {
    String name = getProjectFileName(relativePath, cu.getFile());
    if (name != null) {
      return new Binding(getIdentifier(name));
    }
    return Binding.ERROR;
  }

  private ElementIdentifier getIdentifier(String name) {
    // The name is joined to this manager's identifier with "#" and the PFM separator, so equal
    // file names give equal identifiers.
    return new ElementIdentifier(getElementIdentifier().getId() + "#"
        + getElementIdentifierSeperator() + name);
  }

  private String getProjectFileName(String relativePath, IFile cuFile) {
    IPath path = new Path(relativePath);
    // An existing file-system path that maps to a file in the project is reported as "P:" with its
    // project-relative path; any other existing path is reported as "A:" with its absolute form.
    if (path.toFile().exists()) {
      // is an absolute path from file system
      IProject project = projectModel.getProject();
      IPath location = project.getLocation();
      IPath relPath = path.makeRelativeTo(location);

      if (!relPath.isAbsolute()) {
        // can be accessible relatively in workspace.
        IFile file = project.getFile(relPath);
        if (file.exists()) {
          return "P:" + file.getProjectRelativePath().toString();
        }

      }
      return "A:" + path.makeAbsolute().toString();

    } else if (!path.isAbsolute()) {
      // might be relative to the folder of the compilation unit.
      IFile file = cuFile.getParent().getFile(path);
      if (file.exists()) {
        return "P:" + file.getProjectRelativePath().toString();
      }
    }
    // might be relative path to a sourceContainer
    for (ISourceContainerModel scm : projectModel.getSourceContainers()) {
      if (scm instanceof SourceFolderModel) {
        IContainer folder = ((SourceFolderModel) scm).getFolder();
        IFile file;
        if (isSourceAbsolute(relativePath)) {
          file = getFileUsingSourceRoot(relativePath, folder);
        } else {
          file = folder.getFile(path);
        }
        if (file.exists()) {
          return "P:" + file.getProjectRelativePath().toString();
        }
        new Path(folder.getFullPath().toString() + relativePath);
      }
    }
    return null;
  }

  private IFile getFileUsingSourceRoot(String sourceAboslutePath, IContainer folder) {
    return folder.getWorkspace().getRoot().getFile(
        new Path(folder.getFullPath().toString() + sourceAboslutePath));
  }

  /**
   * A leading '/' or '\' marks a path rooted at a source folder.
   */
  private boolean isSourceAbsolute(String path) {
    if (path.startsWith("/") || path.startsWith("\\")) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * A file manager has no child elements.
   */
  public List<IOuterModelElement> getChildren() {
    return Collections.emptyList();
  }


}
