/*
 * Collects the bindings of master models that an MXML document depends on, and returns them as a
 * set when the COMPUTE_TARGETS action runs. performOnMXML casts the element to a DOMRoot and walks
 * it with a deep DOM visitor. The root adds its superclasses and implemented interfaces, each
 * DOMNameNode adds its own declaration binding, and every embedded AS node is scanned by a
 * CollectCalleesASVisitor. All results go into one set, and the root and name-node paths drop the
 * document's own binding.
 */
package com.mitator.fdt.core.mxml.builder;

import com.mitator.fdt.core.builder.CollectCalleesASVisitor;
import com.mitator.fdt.core.dom.AbstractDeepDOMVisitor;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.mxml.IMXMLSourceAction;
import com.mitator.fdt.core.mxml.dom.DOMNameNode;
import com.mitator.fdt.core.mxml.dom.DOMRoot;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IActionId;

import java.util.HashSet;
import java.util.Set;

public class ComputeTargetsMXMLAction implements IMXMLSourceAction {

  public IActionId getId() {
    return CoreActions.COMPUTE_TARGETS;
  }

  /**
   * A new visitor is created for each performOnMXML call. callees is a HashSet, so a binding
   * reached from several nodes is kept only once.
   */
  private class ComputeCallesVisitor extends AbstractDeepDOMVisitor {
    private Set<Binding> callees = new HashSet<Binding>();

    private Binding selfBinding;

    public ComputeCallesVisitor(DOMRoot element) {
      this.selfBinding = element.getDeclarationBinding();
    }

    public void enterNode(IDOMElement node) {
      if (node instanceof DOMRoot) {
        enterDOMRoot((DOMRoot)node);
      } else if (node instanceof DOMNameNode) {
        enderNameNode((DOMNameNode)node);
      }
    }

    /**
     * Each AS node the deep walk meets is scanned by a fresh CollectCalleesASVisitor that shares
     * selfBinding. Returning false keeps this visitor out of the node's children and leaves them
     * to the AS visitor.
     */
    @Override
    public boolean visitEnter(INode node) {
      CollectCalleesASVisitor visitor = new CollectCalleesASVisitor(selfBinding);
      node.accept(visitor);
      callees.addAll(visitor.getCallees());
      return false;
    }

    public Set<Binding> getCallees() {
      return callees;
    }

    private void enterDOMRoot(DOMRoot node) {
      // The cast assumes the root's binding target is a class model; a null target skips the
      // supertype step.
      IClassModel classModel = (IClassModel)node.getDeclarationBinding().getTarget(node.getBuildContext());
      if (classModel != null) {
        computeClassModelCalles(classModel, node.getBuildContext());
      }
    }

    private void enderNameNode(DOMNameNode node) {
      addMasterBindingOfBinding(node.getDeclarationBinding(), node.getRoot().getBuildContext());
    }

    private void computeClassModelCalles(IClassModel classModel, IBuildContext buildContext) {
      for (IClassModel c : classModel.getSuperTargetsIncludingInherited(buildContext)) {
        addMasterBindingOfBinding(c.getDeclarationBinding(), buildContext);
      }
      for (IInterfaceModel i : classModel.getImplementsTargetsIncludingInherited(buildContext)) {
        addMasterBindingOfBinding(i.getDeclarationBinding(), buildContext);
      }
    }

    /**
     * A binding is kept only if it is not the document's own, can be resolved, and resolves to an
     * IMasterModel. Unresolved or non-master references therefore never reach the result.
     */
    private void addMasterBindingOfBinding(Binding masterBinding, IBuildContext buildContext) {
      if (!masterBinding.equals(selfBinding) && masterBinding.canBeResolved()
          && (masterBinding.getTarget(buildContext) instanceof IMasterModel)) {
        callees.add(masterBinding);
      }
    }

  }

  public Object performOnMXML(IDOMElement node) {
    ComputeCallesVisitor visitor = new ComputeCallesVisitor((DOMRoot)node);
    node.accept(visitor);
    return visitor.getCallees();
  }

}
