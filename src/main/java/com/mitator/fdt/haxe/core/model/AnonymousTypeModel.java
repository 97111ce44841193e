/*
 * Shows an anonymous type as the fixed text $anonymous$, whatever shorten is.
 */
package com.mitator.fdt.haxe.core.model;

public class AnonymousTypeModel extends TypeModel {

   @Override
   public StringBuilder show(StringBuilder builder, boolean shorten) {
      return builder.append("$anonymous$");
   }

}
