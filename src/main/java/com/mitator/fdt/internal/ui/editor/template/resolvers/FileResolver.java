/*
 * Resolves to the name of the edited file including its extension, e.g. "Clazz.as", with no
 * placeholder fallback.
 */
package com.mitator.fdt.internal.ui.editor.template.resolvers;

import com.mitator.fdt.ui.editor.template.resolvers.AbstractResolver;

import org.eclipse.core.resources.IFile;

public class FileResolver extends AbstractResolver {

  private static final String PATTERN = "file";

  public FileResolver() {
    super(PATTERN, "Name of the enclosing file e.g. \"Clazz.as\"");
  }

  public String resolve() {
    IFile file = getFile();
    return file.getName();
  }
}
