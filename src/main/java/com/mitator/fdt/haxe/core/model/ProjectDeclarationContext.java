/*
 * A declaration context for one project, holding the set of class paths taken from a Haxe compiler
 * call. Contexts can be merged into a new one whose path set is the union of both. It applies to
 * every resource, and its toString shows the project name and paths.
 */
package com.mitator.fdt.haxe.core.model;

import com.mitator.fdt.haxe.core.compiler.HaxeCompilerCall;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

public class ProjectDeclarationContext implements IDeclarationContext {

   private final IProject project;

   private final Set<IPath> paths;

   /**
    * The class paths are copied into a fresh set, so duplicate entries collapse.
    */
   public ProjectDeclarationContext(IProject project, HaxeCompilerCall compilerCall) {
      this.project = project;
      paths = new HashSet<IPath>();
      paths.addAll(compilerCall.getClassPaths());
   }

   /**
    * Takes the given set as its own without copying; combine passes a newly built set.
    */
   private ProjectDeclarationContext(IProject project, Set<IPath> paths) {
      this.project = project;
      this.paths = paths;
   }

   @Override
   public boolean isApplicable(IResource context) {
      // Applies to any resource; the class paths play no part in the check.
      return true;
   }

   /**
    * Neither context is changed; the result keeps this project's name, and the other context's
    * project is dropped.
    */
   public ProjectDeclarationContext combine(ProjectDeclarationContext other) {
      HashSet<IPath> set = new HashSet<IPath>();
      set.addAll(paths);
      set.addAll(other.paths);
      return new ProjectDeclarationContext(project, set);
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("Project(").append(project.getName()).append(") ");
      builder.append(paths.toString());
      return builder.toString();
   }
}
