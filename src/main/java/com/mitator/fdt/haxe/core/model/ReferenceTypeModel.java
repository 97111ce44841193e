/*
 * A named type reference, held as a slash-separated path plus type arguments.
 */
package com.mitator.fdt.haxe.core.model;

import java.util.List;

import org.eclipse.core.runtime.IPath;

public class ReferenceTypeModel extends TypeModel {

   private final IPath path;

   private final List<TypeModel> typeArgs;

   public ReferenceTypeModel(IPath path, List<TypeModel> typeArgs) {
      this.path = path;
      this.typeArgs = typeArgs;
   }

   public List<TypeModel> getTypeArguments() {
      return typeArgs;
   }

   @Override
   public StringBuilder show(StringBuilder builder, boolean shorten) {
      // For the path haxe/io/Bytes the short form is "Bytes" and the full form "haxe.io.Bytes",
      // each followed by any type arguments.
      if (shorten) {
         builder = builder.append(path.lastSegment());
      } else {
         builder = builder.append(path.toString().replace('/', '.'));
      }
      return showTypeArgs(typeArgs, builder, shorten);
   }
}
