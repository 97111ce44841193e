/*
 * A reference to an enum by path with optional type arguments; display comes from
 * ReferenceTypeModel.
 */
package com.mitator.fdt.haxe.core.model;

import java.util.List;

import org.eclipse.core.runtime.IPath;

public class EnumReferenceTypeModel extends ReferenceTypeModel {

   public EnumReferenceTypeModel(IPath path, List<TypeModel> typeArgs) {
      super(path, typeArgs);
   }

}
