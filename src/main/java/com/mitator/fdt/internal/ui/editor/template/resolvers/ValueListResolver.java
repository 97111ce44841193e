/*
 * Offers the values from getParams as the list of proposals, in the collection's order. The editor
 * must be an AbstractFDTEditor with a compilation unit; otherwise the single placeholder "value"
 * is returned.
 */
package com.mitator.fdt.internal.ui.editor.template.resolvers;

import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.editor.AbstractFDTEditor;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.template.resolvers.AbstractResolver;

import org.eclipse.jface.text.templates.TemplateContext;

/**
 * Template resolver for value variables, generates a list of proposals.
 * The values come from getParams().
 * 
 */
public class ValueListResolver extends AbstractResolver {

  /**
   * Protected and non-final; it names the variable type and is also the fallback proposal.
   */
  protected static String PATTERN = "value";

  public ValueListResolver() {
    super(PATTERN, "Proposal for value derived from a given list of parameters.");
  }

  /* (non-Javadoc)
   * @see com.mitator.fdt.ui.editor.template.resolvers.AbstractResolver#resolve()
   */
  public String resolve() {
    return PATTERN;
  }

  /**
   * The list values are processed.
   */
  protected String[] resolveAll(TemplateContext context) {
    // The value of resolve(context) is discarded; the call runs before the editor is read.
    resolve(context);
    IFDTEditor editor = getEditor();
    // The instanceof test also turns away a null editor.
    if (!(editor instanceof AbstractFDTEditor)) return new String[] {PATTERN};
    ICompilationUnit cu = editor.getCompilationUnit();
    if (cu == null) return new String[] {PATTERN};

    // Params "true" and "false" give the proposals ["true", "false"]; with no params the result is
    // an empty array.
    String[] result = new String[getParams().size()];
    getParams().toArray(result);
    return result;
  }

  /* (non-Javadoc)
   * @see com.mitator.fdt.ui.editor.template.resolvers.AbstractResolver#isUnambiguous(org.eclipse.jface.text.templates.TemplateContext)
   */
  protected boolean isUnambiguous(TemplateContext context) {
    // Always reports the variable as ambiguous to the template framework.
    return false;
  }
}
