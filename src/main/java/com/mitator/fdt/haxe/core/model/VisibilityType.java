/*
 * Lists the target platforms a declaration may be visible on, each with a label for display.
 */
package com.mitator.fdt.haxe.core.model;

public enum VisibilityType {

   cross("Cross"), 
   cpp("C++"), 
   flash("Flash"), 
   flash9("Flash 9"), 
   flash_strict("Flash Strict"), 
   js("JavaScript"), 
   neko("Neko"), 
   php("PHP");

   private final String label;

   private VisibilityType(String label) {
      this.label = label;
   }

   /**
    * The label, not the constant name, is what an EnumSet prints, as in
    * SDKDeclarationContext.toString.
    */
   @Override
   public String toString() {
      return label;
   }

}
