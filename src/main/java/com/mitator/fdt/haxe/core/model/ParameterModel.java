/*
 * A single function parameter: name, type and optional flag, shown as "name : Type".
 */
package com.mitator.fdt.haxe.core.model;

public final class ParameterModel implements Show {

   private final String name;

   private final TypeModel typeModel;

   private final boolean isOptional;

   public ParameterModel(String name, TypeModel typeModel, boolean isOptional) {
      this.name = name;
      this.typeModel = typeModel;
      this.isOptional = isOptional;
   }

   public String getName() {
      return name;
   }

   public boolean isOptional() {
      return isOptional;
   }

   @Override
   public String toString() {
      return show(new StringBuilder(), false).toString();
   }

   @Override
   public final StringBuilder show(StringBuilder builder, boolean shorten) {
      // Optional parameters get a leading "?" only in the full form: optional x of Int shows "?x :
      // Int" in full and "x : Int" shortened.
      final String showName = !shorten && isOptional ? new StringBuilder("?").append(name)
            .toString() : name;
      return typeModel.show(builder.append(showName).append(" : "), shorten);
   }

}
