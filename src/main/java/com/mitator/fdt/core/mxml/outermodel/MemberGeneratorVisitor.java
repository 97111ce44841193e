/*
 * Turns the script declarations of an MXML class into outer-model members. apply runs this visitor
 * over the class base through a deep DOM adapter, and visitEnter hands each method, getter,
 * setter, field, namespace and metadata node to a shared builder, adding the result to the class
 * model. Those nodes are not descended into, so declarations nested inside them produce no models
 * of their own.
 */
package com.mitator.fdt.core.mxml.outermodel;

import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IDOMVisitor;
import com.mitator.fdt.core.dom.IGetterDeclaration;
import com.mitator.fdt.core.dom.IMethodDeclaration;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ISetterDeclaration;
import com.mitator.fdt.core.mxml.dom.AstVisitorToDeepDomVisitor;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.outermodel.IMxmlClassModel;
import com.mitator.fdt.core.outermodel.builder.AS3MemberModelBuilder;

class MemberGeneratorVisitor extends AbstractASTVisitor {

  /**
   * One builder is shared by every instance and is handed the target class model on each call.
   */
  private static final AS3MemberModelBuilder memberBuilder = new AS3MemberModelBuilder();

  private final IMxmlClassModel classModel;
  private final IMxmlClassBase classBase;

  /**
   * Position passed for each metadata tag, counting component-setup nodes in visit order from 0;
   * it is never reset, so a second apply continues the count.
   */
  private int metadataIndex = 0;

  public MemberGeneratorVisitor(IMxmlClassBase classBase, IMxmlClassModel classModel){
    this.classModel = classModel;
    this.classBase = classBase;
  }

  @Override
  public boolean visitEnter(INode node) {
    // Checks run in this order and the first match wins; returning false skips the node's children
    // once its model has been added.
    if(node instanceof IMethodDeclaration){
      IMethodDeclaration method = (IMethodDeclaration) node;
      classModel.addMethodModel(memberBuilder.generateModelForMethod(method, classModel));
      return false;
    }
    if(node instanceof IGetterDeclaration){
      IGetterDeclaration method = (IGetterDeclaration) node;
      classModel.addGetterModel(memberBuilder.generateModelForGetter(method, classModel));
      return false;
    }
    if(node instanceof ISetterDeclaration){
      ISetterDeclaration method = (ISetterDeclaration) node;
      classModel.addSetterModel(memberBuilder.generateModelForSetter(method, classModel));
      return false;
    }
    if(node instanceof IBasicVariableDeclaration){
      IBasicVariableDeclaration field = (IBasicVariableDeclaration) node;
      classModel.addFieldModel(memberBuilder.generateModelForField(field, classModel));
      return false;
    }
    if(node instanceof INamespaceDeclaration){
      INamespaceDeclaration namespace = (INamespaceDeclaration) node;
      classModel.addNamespace(memberBuilder.generateModelForNamespace(namespace, classModel));
      return false;
    }
    if(node instanceof IComponentSetup){
      classModel.addMetaDataTag(memberBuilder.generateModelForMetadata((IComponentSetup)node, classModel, metadataIndex));
      metadataIndex++;
      return false;
    }
    // Any other node returns true so the traversal keeps descending to declarations nested below
    // it.
    return true;
  }

  public void apply(){
    classBase.accept((IDOMVisitor) new AstVisitorToDeepDomVisitor(this, classBase));
  }
}
