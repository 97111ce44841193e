/*
 * A declared enum; it adds nothing to the shared declaration data.
 */
package com.mitator.fdt.haxe.core.model;

import org.eclipse.core.runtime.IPath;

public class EnumDeclarationModel extends TypeDeclarationModel {

   public EnumDeclarationModel(IPath path, String file, String[] typeParams,
         String haxeDoc) {
      super(path, file, typeParams, haxeDoc);
   }

}
