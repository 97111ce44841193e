/*
 * Models a function type as an ordered parameter list and a return type.
 */
package com.mitator.fdt.haxe.core.model;

import java.util.List;

public class FunctionTypeModel extends TypeModel {

   private final List<ParameterModel> params;

   private final TypeModel returnType;

   public FunctionTypeModel(List<ParameterModel> params, TypeModel returnType) {
      this.params = params;
      this.returnType = returnType;
   }

   public List<ParameterModel> getParams() {
      return params;
   }

   public TypeModel getReturnType() {
      return returnType;
   }

   /**
    * Every parameter is followed by an arrow, then the return type, all in parentheses: parameters
    * a and b of Int returning Void give "(a : Int -> b : Int -> Void)", and none gives "(Void)".
    */
   @Override
   public StringBuilder show(StringBuilder builder, boolean shorten) {
      builder = builder.append("(");
      for (ParameterModel param : params) {
         builder = param.show(builder, shorten).append(" -> ");
      }
      builder = returnType.show(builder, shorten);
      return builder.append(")");
   }
}
