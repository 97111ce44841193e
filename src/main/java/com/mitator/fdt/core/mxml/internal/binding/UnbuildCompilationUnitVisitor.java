/*
 * Clears declaration bindings across an MXML DOM. Nodes and tokens are unbound only when they
 * implement IDeclarationBindable, while every embedded ActionScript node reached through
 * visitEnter is unbound directly.
 */
package com.mitator.fdt.core.mxml.internal.binding;

import com.mitator.fdt.core.dom.AbstractDeepDOMVisitor;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.IDeclarationBindable;
import com.mitator.fdt.core.dom.INode;

/**
 * Unbind nodes to clear a CompilationUnit.
 * 
 * 
 */
public class UnbuildCompilationUnitVisitor extends AbstractDeepDOMVisitor {
  

  /*
  * (non-Javadoc)
  * 
  * @seecom.mitator.fdt.core.dom.IDeepDOMVisitor#enterNode(com.mitator.fdt.core.dom.IDOMElement)
  */
  public void enterNode(IDOMElement node) {
    visitElement(node);
  }

  /*
   * (non-Javadoc)
   * 
   * @seecom.mitator.fdt.core.dom.IDeepDOMVisitor#visitToken(com.mitator.fdt.core.dom.IDOMElement)
   */
  public void visitToken(IDOMElement token) {
    visitElement(token);
  }
  private void visitElement(IDOMElement node) {
    // Elements that do not implement IDeclarationBindable are left untouched.
    if (node instanceof IDeclarationBindable) {
      ((IDeclarationBindable) node).unbind();
    }
  }

  /* (non-Javadoc)
   * @see com.mitator.fdt.core.dom.AbstractDeepDOMVisitor#visitEnter(com.mitator.fdt.core.dom.INode)
   */
  @Override
  public boolean visitEnter(INode node) {
    node.unbind();
    // Unlike the binding visitors, which return false here, this returns true, so the traversal
    // continues past the ActionScript node.
    return true;
  }
  
  
}
