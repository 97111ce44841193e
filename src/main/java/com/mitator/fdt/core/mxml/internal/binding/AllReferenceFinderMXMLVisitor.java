/*
 * Collects references from an MXML DOM tree with the reference bookkeeping of the ActionScript
 * reference finder. Node entries and token visits both go through one dispatcher, which records
 * name nodes under their declaration binding and hands other referencable nodes to the inherited
 * handler. Leaving a node does nothing.
 */
package com.mitator.fdt.core.mxml.internal.binding;

import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.IDeepDOMVisitor;
import com.mitator.fdt.core.dom.IReferencable;
import com.mitator.fdt.core.dom.IReferencableNode;
import com.mitator.fdt.core.mxml.dom.DOMNameNode;
import com.mitator.fdt.core.mxml.dom.DOMXMLParameter;
import com.mitator.fdt.internal.core.parser.AllReferenceFinderVisitor;

/**
 * Finds all {@link Name}s and {@link Reference}s within a
 * {@link ASTCompilationUnit}.
 * 
 */
public class AllReferenceFinderMXMLVisitor extends AllReferenceFinderVisitor implements IDeepDOMVisitor {

  
  

  /* (non-Javadoc)
   * @see com.mitator.fdt.core.dom.IDeepDOMVisitor#enterNode(com.mitator.fdt.core.dom.IDOMElement)
   */
  public void enterNode(IDOMElement node) {
    visitDOMElement(node);    
  }

  

  /* (non-Javadoc)
   * @see com.mitator.fdt.core.dom.IDeepDOMVisitor#leaveNode(com.mitator.fdt.core.dom.IDOMElement)
   */
  public void leaveNode(IDOMElement node) {

  }



  /* (non-Javadoc)
   * @see com.mitator.fdt.core.dom.IDeepDOMVisitor#shouldVisitNodes(com.mitator.fdt.core.dom.IDOMElement)
   */
  public boolean shouldVisitNodes(IDOMElement node) {
    // Returning false for an xmlns declaration parameter keeps the traversal out of it, so
    // namespace declarations add no references. Every other node is entered.
    if (node instanceof DOMXMLParameter && ((DOMXMLParameter) node).isXMLNSDeclaration()) {
      return false;
    }
    return true;
  }



  /* (non-Javadoc)
   * @see com.mitator.fdt.core.dom.IDeepDOMVisitor#visitToken(com.mitator.fdt.core.dom.IDOMElement)
   */
  public void visitToken(IDOMElement token) {
    visitDOMElement(token);    
  }



  /* (non-Javadoc)
   * @see com.mitator.fdt.core.dom.IDeepDOMVisitor#shouldVisitTokens(com.mitator.fdt.core.dom.IDOMElement)
   */
  public boolean shouldVisitTokens(IDOMElement node) {
    return true;
  }



  /**
   * Name nodes are tested first, so a DOMNameNode that is also referencable is recorded by
   * enterNameNode and not by the generic handler. The returned true is ignored by both callers.
   */
  private boolean visitDOMElement(IDOMElement node) {
    if (node instanceof DOMNameNode) {
      enterNameNode((DOMNameNode) node);
    } else if (node instanceof IReferencableNode) {
      enterReferencableNode((IReferencableNode) node);
    }

    return true;
  }

  private void enterNameNode(DOMNameNode node) {
    // The reference is filed under whatever binding the binding passes left on the node, so this
    // visitor gives useful results only after binding.
    addReference(node.getDeclarationBinding(), node);
  }

}
