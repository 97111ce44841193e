/*
 * A scope a declaration belongs to, asked whether it applies to a given resource.
 */
package com.mitator.fdt.haxe.core.model;

import org.eclipse.core.resources.IResource;

public interface IDeclarationContext {

   @Override
   public String toString();

   public boolean isApplicable(IResource context);

}
