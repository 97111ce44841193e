/*
 * Describes a declared class or interface: on top of the shared type-declaration data it holds
 * interface and extern flags and an optional constructor method model. All fields are fixed at
 * construction and only read afterwards. Its toString gives a debug summary of path, file, type
 * parameters and the two flags.
 */
package com.mitator.fdt.haxe.core.model;

import java.util.Arrays;

import org.eclipse.core.runtime.IPath;

public class ClassDeclarationModel extends TypeDeclarationModel {

   private final boolean isInterface;

   private final boolean isExtern;

   private final MethodModel constructor;

   public ClassDeclarationModel(IPath path, String file, String[] typeParams,
         boolean isInterface, boolean isExtern, MethodModel constructor,
         String haxeDoc) {
      super(path, file, typeParams, haxeDoc);
      this.isInterface = isInterface;
      this.isExtern = isExtern;
      this.constructor = constructor;
   }

   public boolean isInterface() {
      return isInterface;
   }

   public boolean isExtern() {
      return isExtern;
   }

   public MethodModel getConstructor() {
      return constructor;
   }

   /**
    * Leaves out the constructor and the haxeDoc; null type parameters print as "null".
    */
   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ClassModel [");
      builder.append("path=").append(path);
      builder.append(", file=").append(file);
      builder.append(", typeParams=").append(
            (typeParams == null ? "null" : Arrays.toString(typeParams)));
      builder.append(", interface=").append(isInterface);
      builder.append(", extern=").append(isExtern);
      builder.append("]");
      return builder.toString();
   }

}
