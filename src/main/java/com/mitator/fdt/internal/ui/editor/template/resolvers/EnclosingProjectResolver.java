/*
 * Resolves to the name of the project that getProject returns, with no placeholder fallback.
 */
package com.mitator.fdt.internal.ui.editor.template.resolvers;

import com.mitator.fdt.ui.editor.template.resolvers.AbstractResolver;

public class EnclosingProjectResolver extends AbstractResolver {

  private static final String PATTERN = "enclosing_project";

  public EnclosingProjectResolver() {
    super(PATTERN, "Name of the enclosing Project");
  }

  public String resolve() {
    return getProject().getName();
  }
}
