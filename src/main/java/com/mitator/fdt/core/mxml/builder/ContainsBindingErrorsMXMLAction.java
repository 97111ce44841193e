/*
 * Answers whether an MXML document holds any binding error, and returns a Boolean for the
 * CONTAINS_BINDING_ERRORS action. A deep DOM visitor checks each declaration-bindable element for
 * Binding.ERROR and passes every embedded AS node to one shared ContainsBindingErrorsASVisitor.
 * Either source can set the result, and once an error is found shouldVisitNodes turns further node
 * visits off.
 */
package com.mitator.fdt.core.mxml.builder;

import com.mitator.fdt.core.dom.AbstractDeepDOMVisitor;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.IDeclarationBindable;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.mxml.IMXMLSourceAction;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.ContainsBindingErrorsASVisitor;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IActionId;

public class ContainsBindingErrorsMXMLAction implements IMXMLSourceAction {

  private static class ContainsBindingErrorsMXMLVisitor extends AbstractDeepDOMVisitor {

    private boolean errorFound = false;

    /**
     * A single AS visitor serves the whole walk, so its found-error state accumulates across all
     * script regions.
     */
    private ContainsBindingErrorsASVisitor asVisitor = new ContainsBindingErrorsASVisitor();

    public ContainsBindingErrorsMXMLVisitor() {
    }

    public void enterNode(IDOMElement node) {
      if (node instanceof IDeclarationBindable) {
        enterDeclarationBindable((IDeclarationBindable)node);
      }
    }

    @Override
    public boolean shouldVisitNodes(IDOMElement node) {
      return !hasFoundError();
    }

    @Override
    public boolean visitEnter(INode node) {
      node.accept(asVisitor);
      return false;
    }

    private void enterDeclarationBindable(IDeclarationBindable node) {
      checkBinding(node.getDeclarationBinding());
    }

    private void checkBinding(Binding b) {
      // This is an identity comparison: only the shared Binding.ERROR instance counts as an error.
      if (b == Binding.ERROR) {
        errorFound = true;
      }
    }

    public boolean hasFoundError() {
      return errorFound || asVisitor.hasFoundError();
    }

  }

  public IActionId getId() {
    return CoreActions.CONTAINS_BINDING_ERRORS;
  }

  public Object performOnMXML(IDOMElement node) {
    ContainsBindingErrorsMXMLVisitor visitor = new ContainsBindingErrorsMXMLVisitor();
    node.accept(visitor);
    return visitor.hasFoundError();
  }

}
