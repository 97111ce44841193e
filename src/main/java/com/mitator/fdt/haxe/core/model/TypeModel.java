/*
 * Base for type models: toString gives the full form from show, and showTypeArgs gives subclasses
 * one shared way to print type arguments.
 */
package com.mitator.fdt.haxe.core.model;

import java.util.List;

public abstract class TypeModel implements Show {

   @Override
   public String toString() {
      return show(new StringBuilder(), false).toString();
   }

   /**
    * Writes arguments inside angle brackets with commas and no spaces, so [Int, String] becomes
    * "<Int,String>"; null or empty adds nothing.
    */
   static protected final StringBuilder showTypeArgs(List<TypeModel> typeArgs,
         StringBuilder builder, boolean shorten) {
      if (typeArgs == null || typeArgs.isEmpty()) {
         return builder;
      }
      builder = builder.append("<");
      boolean first = true;
      for (TypeModel typeArg : typeArgs) {
         if (!first) {
            builder = builder.append(",");
         }
         builder = typeArg.show(builder, shorten);
         first = false;
      }
      builder = builder.append(">");
      return builder;
   }

}
