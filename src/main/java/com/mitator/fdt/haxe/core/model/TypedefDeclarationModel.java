/*
 * A declared typedef that may live inside another module, whose path is then the one used for
 * imports.
 */
package com.mitator.fdt.haxe.core.model;

import java.util.Arrays;

import org.eclipse.core.runtime.IPath;

public class TypedefDeclarationModel extends TypeDeclarationModel {

   /**
    * The path of the enclosing module, or null to import by the typedef's own path.
    */
   private final IPath modulePath;

   public TypedefDeclarationModel(IPath path, String file, String[] typeParams,
         String haxeDoc, IPath modulePath) {
      super(path, file, typeParams, haxeDoc);
      this.modulePath = modulePath;
   }

   /**
    * Leaves out the module path and haxeDoc; null type parameters print as "null".
    */
   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("TypeDefModel [");
      builder.append("path=").append(path);
      builder.append(", file=").append(file);
      builder.append(", typeParams=").append(
            (typeParams == null ? "null" : Arrays.toString(typeParams)));
      builder.append("]");
      return builder.toString();
   }

   /**
    * Prefers the module path, so a typedef declared inside another module is imported through that
    * module.
    */
   @Override
   public IPath getImportPath() {
      return modulePath == null ? getPath() : modulePath;
   }

}
