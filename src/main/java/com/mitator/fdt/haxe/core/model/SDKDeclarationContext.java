/*
 * A declaration context for SDK types, tagged with the set of platforms they are visible on.
 * Contexts merge into the union of their visibility sets, and every resource is accepted.
 */
package com.mitator.fdt.haxe.core.model;

import java.util.EnumSet;

import org.eclipse.core.resources.IResource;

public class SDKDeclarationContext implements IDeclarationContext {

   private final EnumSet<VisibilityType> visibility;

   public SDKDeclarationContext(EnumSet<VisibilityType> visibility) {
      this.visibility = visibility;
   }

   @Override
   public boolean isApplicable(IResource context) {
      return true;
   }

   public SDKDeclarationContext combine(SDKDeclarationContext other) {
      // Copies first, so neither input set is changed by the merge.
      EnumSet<VisibilityType> set = EnumSet.copyOf(visibility);
      set.addAll(other.visibility);
      return new SDKDeclarationContext(set);
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("SDK ");
      // The complement is empty only when all eight VisibilityType values are present, giving "SDK
      // [ALL]"; otherwise labels are listed, as in "SDK [Flash, JavaScript]".
      if (EnumSet.complementOf(visibility).isEmpty()) {
         builder.append("[ALL]");
      } else {
         builder.append(visibility.toString());
      }
      return builder.toString();
   }
}
