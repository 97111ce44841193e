/*
 * Receives parsed class, typedef and enum declarations together with the context they belong to,
 * and builds a HaxeModel from what it has gathered.
 */
package com.mitator.fdt.haxe.core.model;

import com.mitator.fdt.haxe.core.HaxeModel;

public interface IModelElementHandler {

   public void setDeclarationContext(IDeclarationContext context);

   public void handleClass(ClassDeclarationModel c);

   public void handleTypeDef(TypedefDeclarationModel t);

   public void handleEnum(EnumDeclarationModel e);

   public HaxeModel generateModel();

}
