/*
 * Shows an unresolved type as the fixed text $unknown$, whatever shorten is.
 */
package com.mitator.fdt.haxe.core.model;

public class UnknownTypeModel extends TypeModel {

   @Override
   public StringBuilder show(StringBuilder builder, boolean shorten) {
      return builder.append("$unknown$");
   }

}
