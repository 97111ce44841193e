/*
 * Shared base for declared types, holding the slash-separated type path, source file, type
 * parameter names, doc text and a declaration context. Everything but the context is fixed at
 * construction, and the getters derive dotted names from the path. Subclasses may change which
 * path is used for imports.
 */
package com.mitator.fdt.haxe.core.model;

import org.eclipse.core.runtime.IPath;

public abstract class TypeDeclarationModel {

   protected final IPath path;
   protected final String file;
   protected final String[] typeParams;
   protected final String haxeDoc;
   /**
    * The only field that can change; it is set after construction through setDeclarationContext.
    */
   protected IDeclarationContext declarationContext;

   TypeDeclarationModel(IPath path, String file, String[] typeParams,
         String haxeDoc) {
      this.path = path;
      this.file = file;
      this.typeParams = typeParams;
      this.haxeDoc = haxeDoc;
   }

   public final IPath getPath() {
      return path;
   }

   /**
    * Turns the path into dotted form, so haxe/io/Bytes becomes "haxe.io.Bytes".
    */
   public final String getPathString() {
      return path.toString().replace('/', '.');
   }

   public final String getShortTypeName() {
      return path.lastSegment();
   }

   /**
    * For haxe/io/Bytes the last segment is dropped, giving "haxe.io"; a one-segment path such as
    * Std has no package and gives "".
    */
   public final String getPackageName() {
      String name;
      if (path.segmentCount() > 1) {
         name = path.removeLastSegments(1).removeTrailingSeparator().toString().replace(
               '/', '.');
      } else {
         name = "";
      }
      return name;
   }

   public final String getFile() {
      return file;
   }

   public String getHaxeDoc() {
      return haxeDoc;
   }

   /**
    * Returns a copy so callers cannot alter this model's array; typeParams must not be null here.
    */
   public final String[] getTypeParams() {
      String[] copy = new String[typeParams.length];
      System.arraycopy(typeParams, 0, copy, 0, typeParams.length);
      return copy;
   }

   public IDeclarationContext getDeclarationContext() {
      return declarationContext;
   }

   public void setDeclarationContext(IDeclarationContext declarationContext) {
      this.declarationContext = declarationContext;
   }

   /**
    * Imports use the type's own path unless a subclass overrides this.
    */
   public IPath getImportPath() {
      return getPath();
   }
}
