/*
 * Holds one method's name, type parameters, function signature and public and static flags; all
 * fields are fixed at construction.
 */
package com.mitator.fdt.haxe.core.model;

public class MethodModel {

   private final String name;

   private final FunctionTypeModel functionModel;

   private final boolean isPublic;

   private final boolean isStatic;

   private final String[] typeParams;

   public MethodModel(String name, String[] typeParams,
         FunctionTypeModel functionModel, boolean isPublic, boolean isStatic) {
      this.name = name;
      this.typeParams = typeParams;
      this.functionModel = functionModel;
      this.isPublic = isPublic;
      this.isStatic = isStatic;
   }

   public String getName() {
      return name;
   }

   /**
    * Returns the stored array itself, so changes by a caller reach this model, unlike
    * TypeDeclarationModel.getTypeParams, which copies.
    */
   public String[] getTypeParams() {
      return typeParams;
   }

   public FunctionTypeModel getFunctionModel() {
      return functionModel;
   }

   public boolean isPublic() {
      return isPublic;
   }

   public boolean isStatic() {
      return isStatic;
   }
}
