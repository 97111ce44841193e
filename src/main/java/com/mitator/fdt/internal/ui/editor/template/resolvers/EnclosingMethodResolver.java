/*
 * Proposes the name of the function whose scope holds the caret. It takes the AST node at the
 * editor offset and checks that the node's scope is a function declaration. A missing editor,
 * compilation unit, AST or node, or a non-function scope, yields the placeholder
 * "enclosing_method".
 */
package com.mitator.fdt.internal.ui.editor.template.resolvers;

import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IImportHandler;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.template.resolvers.AbstractResolver;

import org.eclipse.jface.text.templates.TemplateContext;

public class EnclosingMethodResolver extends AbstractResolver {

  private static final String PATTERN = "enclosing_method";

  public EnclosingMethodResolver() {
    super(PATTERN, "Name of the enclosing method e.g. \"toString\"");
  }

  public String resolve() {
    return PATTERN;
  }

  protected String[] resolveAll(TemplateContext context) {
    resolve(context);
    IFDTEditor editor = getEditor();
    if (editor == null) return new String[] {PATTERN};
    ICompilationUnit cu = editor.getCompilationUnit();
    if (cu == null) return new String[] {PATTERN};

    if (cu.getAST() == null) return new String[] {PATTERN};
    INode element = (INode)cu.getAST().getNodeAt(getOffset());
    if (element == null) return new String[] {PATTERN};
    IImportHandler scope = element.getScope();
    if (scope == null || !(scope instanceof IBasicFunctionDeclaration))
      return new String[] {PATTERN};
    // The scope itself is the function declaration, so its own name is the proposal, e.g.
    // "toString".
    return new String[] {((IBasicFunctionDeclaration)scope).getName()};
  }
}
