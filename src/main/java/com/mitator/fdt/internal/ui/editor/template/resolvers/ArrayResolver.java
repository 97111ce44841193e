/*
 * Offers template proposals for an array variable: the names of local variables whose type binding
 * equals the top-level Array binding at the caret. resolveAll goes from the open editor to its
 * compilation unit and AST, takes the node at the caret offset, asks the binding query service for
 * the local variables visible from that node's scope, and keeps those typed as Array. If the
 * editor, unit or AST is missing, or the node at the caret is not an INode, the single proposal
 * "array" is returned instead.
 */
package com.mitator.fdt.internal.ui.editor.template.resolvers;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.outermodel.IVariableModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.template.resolvers.AbstractResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.text.templates.TemplateContext;

/**
 * Template resolver for the pattern {array}.
 * 
 * Resolves first to "array" and in a scope where the type "Array" is in scope to
 * all local variables that are of the Arraytype.
 * 
 */
public class ArrayResolver extends AbstractResolver {

  /**
   * Serves both as the variable's type name and as the fallback proposal text.
   */
  private static String PATTERN = "array";

  public ArrayResolver() {
    super(PATTERN, "Proposal for an array");
  }

  /* (non-Javadoc)
   * @see com.mitator.fdt.ui.editor.template.resolvers.AbstractResolver#resolve()
   */
  public String resolve() {
    return PATTERN;
  }

  /**
   * Resolves all local variables that type is resolved to Array.
   */
  protected String[] resolveAll(TemplateContext context) {
    // The value of resolve(context) is discarded; the call runs before the editor and offset are
    // read.
    resolve(context);
    IFDTEditor editor = getEditor();
    if (editor == null) return new String[] {PATTERN};
    ICompilationUnit cu = editor.getCompilationUnit();
    if (cu == null || cu.getAST() == null) return new String[] {PATTERN};

    List<String> result = new ArrayList<String>();
    CommonNode nodeAt = cu.getAST().getNodeAt(getOffset());
    if (!(nodeAt instanceof INode)) return new String[] {PATTERN};
    INode element = (INode)nodeAt;
    IScope scope = element.getScope();
    if (element != null && scope != null) {
      Set<Binding> allLocalVariableBindings = cu.getFlashProject().getServiceFactory()
          .getASBindingQueryService().computeAllLocalVariableBindings(scope, getOffset());
      Binding arrayBinding = cu.getFlashProject().getServiceFactory()
          .getOuterModelBindingQueryService().computeBindingToTopLevelMaster("Array");
      // If Array itself cannot be resolved, no proposals are returned at all, not even the
      // fallback.
      if (!arrayBinding.canBeResolved()) return new String[] {};

      IVariableModel target;
      for (Binding v : allLocalVariableBindings) {
        target = (IVariableModel)v.getTarget(cu.getBuildContext());
        // Example: locals items:Array, count:int and list:Array give the proposals items and list,
        // in the set's iteration order.
        if (target.getTypeBinding().equals(arrayBinding))
          result.add(target.getName());
      }
    }
    String[] resStr = new String[result.size()];
    result.toArray(resStr);
    return resStr;
  }

  /* (non-Javadoc)
   * @see com.mitator.fdt.ui.editor.template.resolvers.AbstractResolver#isUnambiguous(org.eclipse.jface.text.templates.TemplateContext)
   */
  protected boolean isUnambiguous(TemplateContext context) {
    // Always reports the variable as ambiguous to the template framework.
    return false;
  }
}
