/*
 * A reference to a class by path with optional type arguments; display comes entirely from
 * ReferenceTypeModel.
 */
package com.mitator.fdt.haxe.core.model;

import java.util.List;

import org.eclipse.core.runtime.IPath;

public class ClassReferenceTypeModel extends ReferenceTypeModel {

   public ClassReferenceTypeModel(IPath path, List<TypeModel> typeArgs) {
      super(path, typeArgs);
   }

}
