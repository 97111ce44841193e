/*
 * Produces one proposal holding the parameter names of the function whose scope contains the
 * caret, joined by a comma and a space. It follows the editor, compilation unit and AST to the
 * node at the caret offset and uses that node's scope. If any of these is missing, or the scope is
 * not a function declaration, the placeholder "enclosing_method_arguments" is returned.
 */
package com.mitator.fdt.internal.ui.editor.template.resolvers;

import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IImportHandler;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.template.resolvers.AbstractResolver;

import org.eclipse.jface.text.templates.TemplateContext;

public class EnclosingMethodArgumentsResolver extends AbstractResolver {

  private static final String PATTERN = "enclosing_method_arguments";

  public EnclosingMethodArgumentsResolver() {
    super(PATTERN, "Names of the enclosing method arguments e.g. \"name, value\"");
  }

  public String resolve() {
    return PATTERN;
  }

  protected String[] resolveAll(TemplateContext context) {
    resolve(context);
    IFDTEditor editor = getEditor();
    if (editor == null) return new String[] {PATTERN};
    ICompilationUnit cu = editor.getCompilationUnit();
    if (cu == null || cu.getAST() == null) return new String[] {PATTERN};

    INode element = (INode)cu.getAST().getNodeAt(getOffset());
    if (element == null) return new String[] {PATTERN};
    IImportHandler scope = element.getScope();
    // Only a function declaration scope has parameters to list; any other kind of scope falls back
    // to the placeholder.
    if (scope == null || !(scope instanceof IBasicFunctionDeclaration))
      return new String[] {PATTERN};
    IBasicFunctionDeclaration function = (IBasicFunctionDeclaration)scope;
    String result = "";
    for (IBasicVariableDeclaration param : function.getParameterDeclarations()) {
      // The first name gets no separator, so parameters name and value give "name, value"; a
      // function with no parameters gives a single empty string.
      if (result.length() == 0) {
        result += param.getName();
        continue;
      }
      result += ", " + param.getName();
    }
    return new String[] {result};
  }
}
