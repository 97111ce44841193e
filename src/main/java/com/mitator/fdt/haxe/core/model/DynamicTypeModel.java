/*
 * Models the Dynamic type, optionally with type arguments.
 */
package com.mitator.fdt.haxe.core.model;

import java.util.List;

public class DynamicTypeModel extends TypeModel {

   private final List<TypeModel> typeArgs;

   public DynamicTypeModel(List<TypeModel> typeArgs) {
      this.typeArgs = typeArgs;
   }

   @Override
   public StringBuilder show(StringBuilder builder, boolean shorten) {
      // With arguments [Int] the full form reads "Dynamic<Int>"; null or empty arguments give
      // plain "Dynamic".
      return showTypeArgs(typeArgs, builder.append("Dynamic"), shorten);
   }
}
